/*
 * Wraps the field map of one client event; the logging test sees it serialized as JSON.
 */
package report;

import java.util.Map;

public final class ClientEvent {

    public final Map<String, Object> fields;

    public ClientEvent(Map<String, Object> fields) {
        this.fields = fields;
    }
}
