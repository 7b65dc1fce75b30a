/*
 * Keeps the location settings, turns them into a LocationRequest and starts updates in one of two
 * ways. The fused client is used when the Play Services package is installed and an activity is
 * attached; otherwise the platform GPS provider is used. Callers park their replies in
 * pendingResults, and LocationUpdateCallback answers all of them through toMap on the next fix.
 * Permission requests go out through the attached activity, and the host passes the answer to
 * onRequestPermissionsResult. That method answers permissionResult, then either starts updates for
 * waiting replies or fails them. setActivity with a non-null activity must run before
 * startRequestingLocation, since it creates the clients, the callbacks and the request.
 */
package app.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;

import api.ApiClient;

import channel.CallResult;

import fused.LocationClient;

import helpers.StatusCallback;

import perms.ContextAccess;

import results.ReplyResult;

import settings.SettingsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The location state of the location channel: the settings, the clients of the attached activity,
 * the pending replies and the device's location manager.
 */
public class LocationBridge {

    /**
     * Tags the permission request so onRequestPermissionsResult can ignore answers that belong to
     * other requests.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    private final Context context;
    public final LocationManager locationManager;
    /**
     * Maps an accuracy index to the priority code that becomes the request's quality; for example,
     * index 2 gives 102, and indexes 3 and 4 both give 100.
     */
    public final HashMap<Integer, Integer> accuracyMap = new HashMap<>();
    /**
     * By default the priority is 100, updates come every 5000 ms but no faster than every 2500 ms,
     * and there is no minimum distance (0 m).
     */
    public int priority = 100;
    public long interval = 5000;
    public long fastestInterval = 2500;
    public float distanceFilter = 0;
    /**
     * Null unless set, and read only while backgroundModeActive is true, when it replaces
     * interval.
     */
    public Long backgroundInterval;
    public LocationUpdateCallback locationCallback;
    public StatusCallback statusCallback;
    public LocationClient fusedClient;
    public ApiClient settingsClient;
    public final List<CallResult> pendingResults = new ArrayList<>();
    public ReplyResult permissionResult;
    public ReplyResult serviceResult;
    public Activity activity;
    /**
     * Fixed at construction, so the package being installed or removed later is not noticed.
     */
    public final boolean playServicesAvailable;
    public SettingsRequest settingsRequest;
    public boolean backgroundModeActive;
    public LocationRequest currentRequest;
    /**
     * Null until StatusCallback sees a GGA sentence with an altitude; after that it holds the
     * latest such value for every later fix.
     */
    public Double nmeaAltitude;

    public LocationBridge(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        accuracyMap.put(0, 105);
        accuracyMap.put(1, 104);
        accuracyMap.put(2, 102);
        accuracyMap.put(3, 100);
        accuracyMap.put(4, 100);
        accuracyMap.put(5, 104);
        boolean installed;
        // getPackageInfo throws NameNotFoundException when the package is absent, and that is what
        // sets installed to false.
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        this.playServicesAvailable = installed;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            fusedClient = new LocationClient(activity);
            settingsClient = new ApiClient(activity);
            locationCallback = new LocationUpdateCallback(this);
            statusCallback = new StatusCallback(1, this);
            // createLocationRequest must run before buildSettingsRequest, because the settings
            // request wraps currentRequest.
            createLocationRequest();
            buildSettingsRequest();
        } else {
            // On detach only the two clients and settingsRequest are dropped; the callbacks and
            // currentRequest stay, so the GPS path in startRequestingLocation can still use them.
            fusedClient = null;
            settingsClient = null;
            settingsRequest = null;
        }
    }

    /**
     * In background mode the background interval, when one is set, replaces the interval. 105, the
     * passive priority, has no quality of its own and asks for low power.
     */
    public void createLocationRequest() {
        // For example, with backgroundModeActive true and backgroundInterval 60000, updates repeat
        // every 60000 ms; if backgroundInterval is null, interval is used instead (5000 ms by
        // default).
        long requestInterval = backgroundModeActive && backgroundInterval != null ? backgroundInterval : interval;
        currentRequest = new LocationRequest.Builder(requestInterval)
                .setMinUpdateIntervalMillis(fastestInterval)
                .setMinUpdateDistanceMeters(distanceFilter)
                .setQuality(priority == 105 ? LocationRequest.QUALITY_LOW_POWER : priority)
                .build();
    }

    public void buildSettingsRequest() {
        settingsRequest = new SettingsRequest(currentRequest);
    }

    public void startRequestingLocation() {
        // The fused client is used only when the package check passed and an activity has been
        // attached; otherwise the GPS provider is asked directly.
        if (playServicesAvailable && fusedClient != null) {
            fusedClient.requestLocationUpdates(currentRequest, locationCallback);
        } else {
            // The NMEA listener is added first so StatusCallback can fill nmeaAltitude for GPS
            // fixes; both listeners run on the main thread's executor.
            locationManager.addNmeaListener(context.getMainExecutor(), statusCallback);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, currentRequest, context.getMainExecutor(), locationCallback);
        }
    }

    public boolean hasPermissions() {
        // Only fine location counts: coarse location alone gives false, and permissionStatus then
        // reports 0.
        return ContextAccess.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions() {
        if (activity == null) {
            // With no activity, the waiting permission reply (if any) gets an error, but
            // permissionResult is left set.
            if (permissionResult != null) {
                permissionResult.error("MISSING_ACTIVITY", "You should not requestPermissions activation outside of an activity.", null);
            }
            return;
        }
        ContextAccess.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Called by the host with the answer to requestPermissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grant array means the request was cancelled, so nothing is answered and the
        // pending replies stay queued.
        if (requestCode != REQUEST_PERMISSIONS_REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // Only the first result is read, since the request asks for a single permission.
        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (permissionResult != null) {
            permissionResult.success(granted ? 1 : 0);
            // Cleared so a later answer cannot reply to the same call a second time.
            permissionResult = null;
        }
        if (granted) {
            // Updates start only when a location reply is waiting, and those replies stay queued
            // until the first fix answers them.
            if (!pendingResults.isEmpty()) {
                startRequestingLocation();
            }
        } else {
            // On denial, each waiting reply fails with PERMISSION_DENIED and the queue is emptied.
            for (CallResult result : pendingResults) {
                result.error("PERMISSION_DENIED", "The user explicitly denied the use of location services for this app or location services are currently disabled in the device.", null);
            }
            pendingResults.clear();
        }
    }

    public boolean isServiceEnabled() {
        // True when either the GPS provider or the network provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public int permissionStatus() {
        return hasPermissions() ? 1 : 0;
    }

    /**
     * The altitude of the last NMEA GGA sentence, when one came, stands for the fix's own.
     */
    public HashMap toMap(Location location) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("accuracy", (double) location.getAccuracy());
        map.put("altitude", nmeaAltitude != null ? nmeaAltitude : location.getAltitude());
        map.put("speed", (double) location.getSpeed());
        map.put("heading", (double) location.getBearing());
        // The fix time in epoch milliseconds, sent as a double like the other numbers.
        map.put("time", (double) location.getTime());
        return map;
    }
}
