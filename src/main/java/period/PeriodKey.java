/*
 * An empty class, so instances compare equal only to themselves.
 */
package period;

public class PeriodKey {
}
