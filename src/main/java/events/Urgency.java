/*
 * Has a single constant, DEFAULT.
 */
package events;

public enum Urgency {
    DEFAULT
}
