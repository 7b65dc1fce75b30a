package tasks;

import java.util.concurrent.Executor;

/**
 * A listener waiting for a task's outcome on its executor. A cancelled entry hands on nothing.
 */
public class SuccessEntry {

    private final Executor executor;
    private final SuccessListener listener;
    private final boolean onFailure;
    /**
     * Volatile because cancel and the posted check may run on different threads.
     */
    private volatile boolean cancelled;

    public SuccessEntry(Executor executor, SuccessListener listener) {
        this(executor, listener, false);
    }

    SuccessEntry(Executor executor, SuccessListener listener, boolean onFailure) {
        this.executor = executor;
        this.listener = listener;
        this.onFailure = onFailure;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * A success entry gets the result of a successful task, a failure entry the exception of a
     * failed one.
     */
    void deliver(PendingTask task) {
        // Success entries need exception null, failure entries need it non-null; a mismatched
        // entry posts nothing.
        if ((task.exception != null) == onFailure) {
            executor.execute(() -> {
                // Checked on the executor, so a cancel made before the posted work runs still
                // suppresses the call.
                if (!cancelled) {
                    listener.onSuccess(onFailure ? task.exception : task.result);
                }
            });
        }
    }
}
