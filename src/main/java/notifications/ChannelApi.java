/*
 * Registers the channel through NotificationManagerCompat, which can be called again with the same
 * channel id.
 */
package notifications;

import android.app.NotificationChannel;

import androidx.core.app.NotificationManagerCompat;

public final class ChannelApi {

    private ChannelApi() {
    }

    public static void createChannel(NotificationManagerCompat manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }
}
