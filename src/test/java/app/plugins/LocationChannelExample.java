/*
 * Drives the location channel handler the way its host would under Robolectric, and prints each
 * reply so the console shows what the host would receive. run() first sets up the simulated device
 * with the permission, the gps provider and one stored fix. It then builds the activity, bridge,
 * service and handler, and sends four calls in turn, each printed through call().
 */
package app.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import channel.ChannelCall;

import com.lyokone.location.FlutterLocationService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import results.ReplyResult;

/**
 * Runs the location channel the way its host does, and prints each answer. It asserts nothing:
 * mvn -B test -Dtest=LocationChannelExample
 */
@RunWith(RobolectricTestRunner.class)
public class LocationChannelExample {

    @Test
    public void run() {
        // The device: location permission granted, gps on, one fix.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The shadow of the application's location manager lets the example choose which providers
        // are on and which fix each one last reported.
        ShadowLocationManager device = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(1000);
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The host: an activity, the bridge attached to it, the service, and the channel handler.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationBridge bridge = new LocationBridge(app);
        // The activity is attached before the handler is built; LocationChannelTest expects calls
        // such as getLastKnownLocation to fail with MISSING_ACTIVITY when the bridge has none.
        bridge.setActivity(activity);
        FlutterLocationService service = Robolectric.buildService(FlutterLocationService.class).create().get();
        PluginHandler channel = new PluginHandler(bridge, service, null, 1);

        call(channel, "hasPermission", null);
        call(channel, "serviceEnabled", null);
        call(channel, "getLastKnownLocation", null);
        // LocationChannelTest expects these same arguments to answer 1 and to leave the bridge
        // with interval 1000 and fastest interval 500.
        call(channel, "changeSettings", Map.of("accuracy", 3, "interval", 1000, "distanceFilter", 5.0));
    }

    /**
     * Wraps the name and arguments in a ChannelCall and prints whichever reply path the handler
     * takes; a call that is answered later, or never, prints nothing.
     */
    private static void call(PluginHandler channel, String method, Object arguments) {
        channel.onMethodCall(new ChannelCall(method, arguments), new ReplyResult() {
            public void success(Object result) {
                System.out.println(method + " -> " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println(method + " -> error " + code + ": " + message);
            }

            public void notImplemented() {
                System.out.println(method + " -> not implemented");
            }
        });
    }
}
