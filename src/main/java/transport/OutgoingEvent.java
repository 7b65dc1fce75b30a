/*
 * Immutable record of one event ready to send: metadata, two timestamps, transport name, encoded
 * payload and an optional code.
 */
package transport;

import java.util.Map;

public final class OutgoingEvent {

    public final Map<String, String> metadata;
    /**
     * Taken from the hub's event clock; the logging test sees 11.
     */
    public final long eventMillis;
    /**
     * Taken from the uptime clock; the logging test sees 22.
     */
    public final long uptimeMillis;
    public final String transportName;
    public final EncodedData payload;
    public final Integer code;

    public OutgoingEvent(Map<String, String> metadata, long eventMillis, long uptimeMillis, String transportName, EncodedData payload, Integer code) {
        this.metadata = metadata;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.transportName = transportName;
        this.payload = payload;
        this.code = code;
    }
}
