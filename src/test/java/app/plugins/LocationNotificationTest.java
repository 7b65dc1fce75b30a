package app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LocationNotificationTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private static NotificationOptions options(String title, String iconName) {
        return new NotificationOptions("Channel", title, iconName, null, null, null, "Sub", "Desc", null, false);
    }

    @Test
    public void showNotificationPostsWithFallbackIcon() {
        PluginHandler handler = new PluginHandler(context);
        assertNull(Shadows.shadowOf(manager).getNotification(75418));

        handler.showNotification(options("Tracking", "no_such_icon"), true);

        Notification notification = Shadows.shadowOf(manager).getNotification(75418);
        assertEquals("Tracking", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.navigation_empty_icon, notification.getSmallIcon().getResId());
    }
}
