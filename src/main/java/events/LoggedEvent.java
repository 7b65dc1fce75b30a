/*
 * Wraps a single client event as the payload that gets logged.
 */
package events;

import report.ClientEvent;

public final class LoggedEvent {

    public final ClientEvent payload;

    public LoggedEvent(ClientEvent payload) {
        this.payload = payload;
    }
}
