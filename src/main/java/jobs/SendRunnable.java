/*
 * Stores an event through the delivery's storage and reports the outcome to a ScheduleCallback:
 * null on success, or the exception.
 */
package jobs;

import delivery.DefaultDelivery;

import handlers.ScheduleCallback;

import transport.DeliveryContext;
import transport.OutgoingEvent;

public final class SendRunnable implements Runnable {

    private final DefaultDelivery delivery;
    private final DeliveryContext context;
    private final ScheduleCallback callback;
    private final OutgoingEvent event;

    public SendRunnable(DefaultDelivery delivery, DeliveryContext context, ScheduleCallback callback, OutgoingEvent event) {
        this.delivery = delivery;
        this.context = context;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            delivery.storage.persist(context, event);
            callback.onSchedule(null);
        } catch (Exception e) {
            // Any Exception, including one thrown by the storage, goes to the callback instead of
            // reaching the executor's thread.
            callback.onSchedule(e);
        }
    }
}
