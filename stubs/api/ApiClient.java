// Stand-in for the Play services API client: it answers from the device's own location manager.
package api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import app.plugins.LocationUpdateCallback;

import settings.SettingsRequest;

import tasks.ListenableTask;

public class ApiClient {

    protected final Context context;
    protected final LocationManager locationManager;

    public ApiClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Completes on the main looper: satisfied when location is enabled on the device by then.
     */
    public ListenableTask checkSettings(SettingsRequest request) {
        ListenableTask task = new ListenableTask();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (locationManager.isLocationEnabled()) {
                task.setResult(request);
            } else {
                task.setException(new IllegalStateException("Location settings are not satisfied"));
            }
        });
        return task;
    }

    public void removeUpdates(LocationUpdateCallback callback) {
        locationManager.removeUpdates(callback);
    }
}
