/*
 * Empty configuration type, compared by identity in the planner wiring.
 */
package scheduling;

public class ScheduleConfig {
}
