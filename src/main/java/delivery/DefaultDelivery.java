/*
 * Pairs the executor that runs deliveries with the storage that SendRunnable persists events into.
 */
package delivery;

import storage.EventStorage;

import java.util.concurrent.Executor;

public class DefaultDelivery implements WorkScheduler {

    public final Executor executor;
    public final EventStorage storage;

    public DefaultDelivery(Executor executor, EventStorage storage) {
        this.executor = executor;
        this.storage = storage;
    }
}
