/*
 * Exercises each channel method of the location handler against Robolectric's simulated device and
 * activity, recording replies instead of sending them. Each test sets device state through the
 * location manager shadow and application permissions, then calls attach() or attachService() to
 * build a bridge and handler. Calls then go through call() and are checked on the returned Reply.
 * Answers that arrive later stay unanswered until idle() drains the main looper, or until the test
 * feeds a permission result into the bridge by hand.
 */
package app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import channel.ChannelCall;

import com.lyokone.location.FlutterLocationService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import results.ReplyResult;

@RunWith(RobolectricTestRunner.class)
public class LocationChannelTest {

    static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    static final String BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests use this shadow to switch providers and the location setting, store last-known fixes
     * and push live fixes.
     */
    final ShadowLocationManager device = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * The activity has already been taken through setup, so the bridge can request permissions
     * from it and the tests can read those requests back through its shadow.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both stay null until attach() or attachService() runs, and noBridgeAndUnknownMethod replaces
     * the handler directly.
     */
    LocationBridge bridge;
    PluginHandler handler;

    /** Records the answer to one call, as the host's reply would. */
    static class Reply implements ReplyResult {
        /**
         * The initial string unanswered lets a test tell a call that is still waiting apart from
         * one answered with null; error() overwrites it with the string error and keeps the code.
         */
        Object value = "unanswered";
        String code;

        public void success(Object result) {
            value = result;
        }

        public void error(String code, String message, Object details) {
            this.code = code;
            value = "error";
        }

        public void notImplemented() {
            value = "notImplemented";
        }
    }

    /**
     * Builds a new bridge on the application, attaches the shared activity and wraps the bridge in
     * a handler with no service. With true, a package named com.google.android.gms is installed
     * first. The tests that pass true expect getLastKnownLocation and requestService to answer
     * only after idle(). Calling it again replaces the bridge and handler but never removes the
     * package.
     */
    void attach(boolean playServices) {
        if (playServices) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
        bridge = new LocationBridge(app);
        bridge.setActivity(activity);
        handler = new PluginHandler(bridge, null, null, 1);
    }

    /**
     * Pairs the varargs as key, value, so call("x", "a", 1) sends {a=1}, and a call with no extras
     * sends an empty map rather than null; an odd count throws ArrayIndexOutOfBoundsException.
     */
    Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = new Reply();
        handler.onMethodCall(new ChannelCall(method, arguments), reply);
        return reply;
    }

    /**
     * Every fix has longitude 2.0, so the latitude a test reads back shows which fix was answered.
     */
    static Location fix(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(2.0);
        location.setTime(time);
        return location;
    }

    /**
     * Runs the tasks queued on the main looper, where the later answers are delivered.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noBridgeAndUnknownMethod() {
        // A handler with no bridge still answers: hasPermission fails with NO_ACTIVITY, and after
        // attach() an unknown method name falls through to notImplemented.
        handler = new PluginHandler(null, null, null, 1);
        assertEquals("NO_ACTIVITY", call("hasPermission").code);
        attach(false);
        assertEquals("notImplemented", call("nothing").value);
    }

    @Test
    public void permissionAndServiceStatus() {
        attach(false);
        assertEquals(0, call("hasPermission").value);
        Shadows.shadowOf(app).grantPermissions(FINE);
        assertEquals(1, call("hasPermission").value);

        // With network off, the answer follows gps: 1 while gps is on and 0 once both providers
        // are off.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(1, call("serviceEnabled").value);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(0, call("serviceEnabled").value);
    }

    @Test
    public void lastKnownLocationFromTheDevice() {
        Shadows.shadowOf(app).grantPermissions(FINE);
        attach(false);
        // With no stored fix the answer is a success with null, not an error.
        assertNull(call("getLastKnownLocation").value);
        // The gps fix has time 100 and latitude 1.0, and the network fix has time 200 and latitude
        // 3.0; the expected 3.0 shows the newer fix wins.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.0, 100));
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 3.0, 200));
        Map answer = (Map) call("getLastKnownLocation").value;
        assertEquals(3.0, answer.get("latitude"));
        assertEquals(2.0, answer.get("longitude"));
    }

    @Test
    public void lastKnownLocationThroughTheFusedClient() {
        Shadows.shadowOf(app).grantPermissions(FINE);
        attach(true);
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.0, 100));
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 3.0, 200));
        // With the package installed, the same device state gives no immediate answer; the reply
        // carries the newer network fix only after idle().
        Reply reply = call("getLastKnownLocation");
        assertEquals("unanswered", reply.value);
        idle();
        assertEquals(3.0, ((Map) reply.value).get("latitude"));

        // Detaching the activity turns the same call into a MISSING_ACTIVITY error.
        bridge.setActivity(null);
        assertEquals("MISSING_ACTIVITY", call("getLastKnownLocation").code);
    }

    @Test
    public void changeSettings() {
        Shadows.shadowOf(app).grantPermissions(FINE);
        attach(false);
        // Pins how the arguments map to bridge fields: accuracy 3 gives priority 100, interval
        // 1000 is kept, the fastest interval is half of it (500), and distance filter 5.0 becomes
        // a float.
        assertEquals(1, call("changeSettings", "accuracy", 3, "interval", 1000, "distanceFilter", 5.0).value);
        assertEquals(100, bridge.priority);
        assertEquals(1000, bridge.interval);
        assertEquals(500, bridge.fastestInterval);
        assertEquals(5.0f, bridge.distanceFilter, 0);
        // Accuracy 1 gives 104, and 9 gives 100 again.
        call("changeSettings", "accuracy", 1, "interval", 1000, "distanceFilter", 5.0);
        assertEquals(104, bridge.priority);
        call("changeSettings", "accuracy", 9, "interval", 1000, "distanceFilter", 5.0);
        assertEquals(100, bridge.priority);
        // Without an interval the whole call fails with CHANGE_SETTINGS_ERROR.
        assertEquals("CHANGE_SETTINGS_ERROR", call("changeSettings", "accuracy", 3, "distanceFilter", 5.0).code);
    }

    @Test
    public void getLocationAnswersEveryWaitingCaller() {
        Shadows.shadowOf(app).grantPermissions(FINE);
        attach(false);
        // Both calls wait together, and one simulated fix, delivered once the looper idles,
        // answers both with latitude 5.0.
        Reply first = call("getLocation");
        Reply second = call("getLocation");
        device.simulateLocation(fix(LocationManager.GPS_PROVIDER, 5.0, 300));
        idle();
        assertEquals(5.0, ((Map) first.value).get("latitude"));
        assertEquals(5.0, ((Map) second.value).get("latitude"));
    }

    @Test
    public void getLocationAsksForPermission() {
        attach(false);
        // Without the fine permission, getLocation first asks the activity for it, and the shadow
        // keeps that request so the test can answer it.
        Reply granted = call("getLocation");
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(FINE, request.requestedPermissions[0]);
        Shadows.shadowOf(app).grantPermissions(FINE);
        // Permission is granted on the application before the result with grant code 0 is fed in;
        // only then does the simulated fix reach the waiting reply.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        device.simulateLocation(fix(LocationManager.GPS_PROVIDER, 6.0, 300));
        idle();
        assertEquals(6.0, ((Map) granted.value).get("latitude"));

        // Reuses the first request's code and permissions; a result of -1 ends the call with
        // PERMISSION_DENIED.
        Reply denied = call("getLocation");
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("PERMISSION_DENIED", denied.code);
    }

    @Test
    public void requestPermissionAnswersWithTheHostsResult() {
        attach(false);
        // The answer comes only from onRequestPermissionsResult: 0 becomes 1, and -1 becomes 0.
        Reply reply = call("requestPermission");
        assertEquals("unanswered", reply.value);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(1, reply.value);
        reply = call("requestPermission");
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(0, reply.value);
    }

    @Test
    public void requestService() {
        attach(false);
        // The field is cleared directly, not through setActivity(). The call records
        // MISSING_ACTIVITY on the reply and still throws ActivityNotFoundException, so the test
        // asserts both.
        bridge.activity = null;
        Reply noActivity = new Reply();
        assertThrows(ActivityNotFoundException.class, () -> handler.onMethodCall(new ChannelCall("requestService", null), noActivity));
        assertEquals("MISSING_ACTIVITY", noActivity.code);

        bridge.setActivity(activity);
        // Without the package, the answer is immediate and follows the location setting at the
        // moment of the call.
        device.setLocationEnabled(true);
        assertEquals(1, call("requestService").value);
        device.setLocationEnabled(false);
        assertEquals("SERVICE_STATUS_DISABLED", call("requestService").code);

        // A fresh bridge with the package answers later. Because the setting is switched on after
        // the call but before idle(), the answer 1 shows it is read when the looper runs.
        attach(true);
        Reply settings = call("requestService");
        device.setLocationEnabled(true);
        assertEquals("unanswered", settings.value);
        idle();
        assertEquals(1, settings.value);

        // If the setting is off when the looper runs, the call fails with SERVICE_STATUS_DISABLED.
        device.setLocationEnabled(false);
        Reply refused = call("requestService");
        idle();
        assertEquals("SERVICE_STATUS_DISABLED", refused.code);
    }

    /**
     * Gives the created service the shared activity and builds a handler that routes through it;
     * attach(false) runs first so the bridge holds the same activity.
     */
    FlutterLocationService attachService() {
        attach(false);
        FlutterLocationService service = Robolectric.buildService(FlutterLocationService.class).create().get();
        service.activity = activity;
        handler = new PluginHandler(bridge, service, null, 1);
        return service;
    }

    @Test
    public void changeNotificationOptions() {
        attachService();
        // The map comes from the service's changeNotificationOptions, which returns channel id
        // flutter_location_channel_01 and id 75418.
        Map answer = (Map) call("changeNotificationOptions", "title", "T", "channelName", "C", "color", "#FF0000").value;
        assertEquals("flutter_location_channel_01", answer.get("channelId"));
        assertEquals(75418, answer.get("notificationId"));
        // A colour string that cannot be parsed fails with CHANGE_NOTIFICATION_OPTIONS_ERROR.
        assertEquals("CHANGE_NOTIFICATION_OPTIONS_ERROR", call("changeNotificationOptions", "color", "red!").code);
        // A handler without a service answers with null rather than an error.
        handler = new PluginHandler(bridge, null, null, 1);
        assertNull(call("changeNotificationOptions", "title", "T").value);
    }

    @Test
    public void backgroundMode() {
        FlutterLocationService service = attachService();
        // Both permissions are granted first, so enabling goes straight to the foreground under
        // notification 75418.
        Shadows.shadowOf(app).grantPermissions(FINE, BACKGROUND);
        assertEquals(1, call("enableBackgroundMode", "enable", true).value);
        assertEquals(75418, Shadows.shadowOf(service).getLastForegroundNotificationId());
        assertEquals(1, call("isBackgroundModeEnabled").value);
        assertEquals(0, call("enableBackgroundMode", "enable", false).value);
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
        assertEquals(0, call("isBackgroundModeEnabled").value);
        // A missing enable argument answers 0, and so does enabling on a handler with no service.
        assertEquals(0, call("enableBackgroundMode").value);
        handler = new PluginHandler(bridge, null, null, 1);
        assertEquals(0, call("enableBackgroundMode", "enable", true).value);
    }

    @Test
    public void backgroundModeAsksForTheBackgroundPermission() {
        FlutterLocationService service = attachService();
        // Without the background permission, enabling only starts a request with code 641 that
        // lists that permission second, so the reply waits and the service stays out of the
        // foreground.
        Reply reply = call("enableBackgroundMode", "enable", true);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(641, request.requestCode);
        assertEquals(BACKGROUND, request.requestedPermissions[1]);
        assertEquals("unanswered", reply.value);
        assertFalse(service.inForeground);
    }

    @Test
    public void isBackgroundPermissionGranted() {
        attach(false);
        assertEquals(0, call("isBackgroundPermissionGranted").value);
        Shadows.shadowOf(app).grantPermissions(BACKGROUND);
        assertEquals(1, call("isBackgroundPermissionGranted").value);

        // A waiting reply is planted on the bridge first. With no activity, the error lands on
        // that stored reply, not on the call's own, while the call throws
        // ActivityNotFoundException.
        bridge.permissionResult = new Reply();
        bridge.setActivity(null);
        assertThrows(ActivityNotFoundException.class, () -> call("isBackgroundPermissionGranted"));
        assertEquals("MISSING_ACTIVITY", ((Reply) bridge.permissionResult).code);
    }
}
