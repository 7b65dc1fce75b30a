/*
 * Each call builds a new channel object with the same fixed id and IMPORTANCE_NONE; the name is
 * the label users see.
 */
package helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class Channels {

    private Channels() {
    }

    public static NotificationChannel create(String name) {
        return new NotificationChannel("flutter_location_channel_01", name, NotificationManager.IMPORTANCE_NONE);
    }
}
