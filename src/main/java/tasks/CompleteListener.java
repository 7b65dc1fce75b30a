/*
 * Contract for cancelling the scheduled work tied to a pending task.
 */
package tasks;

public interface CompleteListener {

    void cancelScheduledTask(PendingTask task);
}
