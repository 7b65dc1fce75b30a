/*
 * Answers every waiting location reply of the bridge with a single map built from each new fix,
 * then empties the queue so each reply is answered only once; a fix that arrives with no reply
 * waiting answers nothing.
 */
package app.plugins;

import android.location.Location;
import android.location.LocationListener;

import channel.CallResult;

import java.util.HashMap;

/**
 * Each fix answers every pending location reply of the bridge.
 */
public class LocationUpdateCallback implements LocationListener {

    private final LocationBridge bridge;

    public LocationUpdateCallback(LocationBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onLocationChanged(Location location) {
        HashMap map = bridge.toMap(location);
        for (CallResult result : bridge.pendingResults) {
            result.success(map);
        }
        bridge.pendingResults.clear();
    }
}
