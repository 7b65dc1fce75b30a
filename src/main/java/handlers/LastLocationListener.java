package handlers;

import android.location.Location;

import app.plugins.LocationBridge;

import results.ReplyResult;

/**
 * Kind 1 answers with the map of the last known location, or null when there is none.
 */
public final class LastLocationListener {

    public final int kind;
    private final ReplyResult result;
    private final LocationBridge bridge;

    public LastLocationListener(int kind, ReplyResult result, LocationBridge bridge) {
        this.kind = kind;
        this.result = result;
        this.bridge = bridge;
    }

    public void onLocation(Location location) {
        // No last location gives a null answer, not an error.
        result.success(location != null ? bridge.toMap(location) : null);
    }
}
