package tasks;

/**
 * A task's outcome.
 */
public class PendingTask {

    /**
     * A task counts as failed whenever exception is non-null, whatever result holds.
     */
    public boolean complete;
    public Object result;
    public Exception exception;
}
