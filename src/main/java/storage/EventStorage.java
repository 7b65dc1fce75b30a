package storage;

import transport.DeliveryContext;
import transport.OutgoingEvent;

import java.util.LinkedHashMap;

/**
 * Keeps each persisted event with the context it is to be delivered in, in memory.
 */
public class EventStorage {

    public final LinkedHashMap<OutgoingEvent, DeliveryContext> events = new LinkedHashMap<>();

    /**
     * Persisting the same event again replaces its context and keeps its original position in the
     * order.
     */
    public synchronized void persist(DeliveryContext context, OutgoingEvent event) {
        events.put(event, context);
    }
}
