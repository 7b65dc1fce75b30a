/*
 * Gives each new thread a name made of a fixed prefix and a count of the threads created so far.
 */
package threads;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public int threadCount;

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // The first thread gets suffix 0, the next 1, and so on.
        thread.setName("flutter-worker-" + threadCount);
        threadCount++;
        return thread;
    }
}
