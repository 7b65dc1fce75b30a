/*
 * Adds a queue of listener entries to the plain task outcome and delivers each entry once an
 * outcome is set. Adding a listener, setting a result and setting an exception all end in flush.
 * Entries added before completion are therefore served when it completes, and entries added after
 * it are served at once.
 */
package tasks;

import results.FailureReply;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class ListenableTask extends PendingTask {

    /**
     * poll is synchronized and removes the entry it returns, so each entry is taken by exactly one
     * flush even when flushes overlap.
     */
    public final EntryQueue listeners = new EntryQueue();

    public static class EntryQueue {

        private final ArrayDeque<SuccessEntry> entries = new ArrayDeque<>();

        public synchronized void enqueue(SuccessEntry entry) {
            entries.add(entry);
        }

        synchronized SuccessEntry poll() {
            return entries.poll();
        }
    }

    /**
     * Once the task is complete, each queued entry gets the outcome once.
     */
    public void flush() {
        // Before completion, entries stay queued until a later setResult or setException drains
        // them.
        if (!complete) {
            return;
        }
        SuccessEntry entry;
        while ((entry = listeners.poll()) != null) {
            entry.deliver(this);
        }
    }

    public ListenableTask addSuccessListener(Executor executor, SuccessListener listener) {
        listeners.enqueue(new SuccessEntry(executor, listener));
        flush();
        return this;
    }

    public ListenableTask addFailureListener(Executor executor, FailureReply failure) {
        // The failure reply is wrapped as a failure entry, so deliver hands it the exception,
        // which the lambda casts back to Exception.
        listeners.enqueue(new SuccessEntry(executor, exception -> failure.onFailure((Exception) exception), true));
        flush();
        return this;
    }

    public void setResult(Object result) {
        this.result = result;
        // complete is set after the value, so the flush that follows never delivers before the
        // value is stored.
        complete = true;
        flush();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        complete = true;
        flush();
    }
}
