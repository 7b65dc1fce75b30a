/*
 * Splits each NMEA sentence at its commas and, for any GGA sentence (whatever its talker prefix),
 * stores the altitude field on the bridge for toMap to use.
 */
package helpers;

import android.location.OnNmeaMessageListener;

import app.plugins.LocationBridge;

/**
 * Kind 1 keeps the altitude of NMEA GGA sentences on the bridge.
 */
public final class StatusCallback implements OnNmeaMessageListener {

    public final int kind;
    private final LocationBridge bridge;

    public StatusCallback(int kind, LocationBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        String[] tokens = message.split(",");
        // In "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,...", token 9 is 545.4; an
        // empty altitude field is skipped, so the earlier value stays.
        if (tokens[0].startsWith("$") && tokens[0].endsWith("GGA") && tokens.length > 9 && !tokens[9].isEmpty()) {
            bridge.nmeaAltitude = Double.parseDouble(tokens[9]);
        }
    }
}
