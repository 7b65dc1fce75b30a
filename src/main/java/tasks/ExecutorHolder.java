/*
 * Static holder for one shared main-thread executor, created when the class loads.
 */
package tasks;

import support.MainThreadExecutor;

public final class ExecutorHolder {

    public static MainThreadExecutor mainThread = new MainThreadExecutor();

    private ExecutorHolder() {
    }
}
