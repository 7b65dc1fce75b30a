/*
 * Empty type that the transport hub keeps as its initializer.
 */
package scheduling;

public class WorkStarter {
}
