// Stand-in for the location plugin's foreground service: it keeps a location bridge and shows the
// location notification through a kind-0 PluginHandler.
package com.lyokone.location;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.plugins.LocationBridge;
import app.plugins.NotificationOptions;
import app.plugins.PluginHandler;

import results.ReplyResult;

import java.util.HashMap;
import java.util.Map;

public class FlutterLocationService extends Service {

    public boolean inForeground;
    public Activity activity;
    public LocationBridge locationBridge;
    public ReplyResult permissionResult;
    private PluginHandler notification;

    @Override
    public void onCreate() {
        super.onCreate();
        locationBridge = new LocationBridge(getApplicationContext());
        notification = new PluginHandler(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onBind gives null in this stub, unlike the plugin's service, which returns a binder.
        return null;
    }

    /**
     * The notification is posted only while the service is in the foreground; otherwise the
     * options wait for enableBackgroundMode().
     */
    public Map changeNotificationOptions(NotificationOptions options) {
        notification.tertiary = options;
        notification.createNotificationChannel(options.channelName);
        notification.showNotification(options, inForeground);
        Map<String, Object> result = new HashMap<>();
        result.put("channelId", "flutter_location_channel_01");
        result.put("notificationId", 75418);
        return result;
    }

    public boolean enableBackgroundMode() {
        notification.createNotificationChannel(((NotificationOptions) notification.tertiary).channelName);
        startForeground(75418, ((NotificationCompat.Builder) notification.primary).build());
        inForeground = true;
        locationBridge.backgroundModeActive = true;
        return true;
    }
}
