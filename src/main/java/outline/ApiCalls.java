/*
 * configureChannel hides the channel's notification content on a secure lock screen;
 * prepareChannel only writes a debug log line.
 */
package outline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.util.Log;

public final class ApiCalls {

    private ApiCalls() {
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void prepareChannel() {
        Log.d("LocationNotification", "Creating the notification channel");
    }
}
