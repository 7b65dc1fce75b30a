/*
 * Collects the event fields one by one; build passes them in order to OutgoingEvent, and any field
 * left unset goes in as null or 0.
 */
package common;

import transport.EncodedData;
import transport.OutgoingEvent;

import java.util.Map;

public class EventBuilder {

    public Map<String, String> metadata;
    public long eventMillis;
    public long uptimeMillis;
    public String transportName;
    public EncodedData payload;
    public Integer code;

    public OutgoingEvent build() {
        return new OutgoingEvent(metadata, eventMillis, uptimeMillis, transportName, payload, code);
    }
}
