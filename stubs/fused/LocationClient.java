// Stand-in for the Play services fused location client: it reads the device's own providers.
package fused;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;

import api.ApiClient;

import app.plugins.LocationUpdateCallback;

import support.CallBuilder;

import tasks.ListenableTask;

public class LocationClient extends ApiClient {

    public LocationClient(Context context) {
        super(context);
    }

    /**
     * The one read here is method key 2414: the newest last known location of the device's
     * providers, or null when none has one.
     */
    public ListenableTask doRead(int type, CallBuilder call) {
        ListenableTask task = new ListenableTask();
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        task.setResult(newest);
        return task;
    }

    public void requestLocationUpdates(LocationRequest request, LocationUpdateCallback callback) {
        // Always GPS here; the fused client instead picks sources by request priority.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request, context.getMainExecutor(), callback);
    }
}
