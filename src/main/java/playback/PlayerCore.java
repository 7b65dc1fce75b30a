/*
 * Keeps a reference-counted holder for each source key in a mutable map.
 */
package playback;

import java.util.HashMap;

import source.SourceKey;

public class PlayerCore {

    public final HashMap<SourceKey, RefHolder> holders = new HashMap<>();
}
