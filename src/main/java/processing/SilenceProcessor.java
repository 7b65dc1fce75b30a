/*
 * Adds nothing to Processor; the chain test uses instances as input stages.
 */
package processing;

import audioproc.Processor;

public class SilenceProcessor extends Processor {
}
