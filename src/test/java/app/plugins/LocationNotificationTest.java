/*
 * Checks how the location notification is prepared, posted and given a channel, reading results
 * back through the notification manager shadow. A handler built from a context only prepares a
 * builder. showNotification posts under id 75418 only when its flag is true, and a second post
 * under that id replaces the first.
 */
package app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationNotificationTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager posted = Shadows.shadowOf(manager);

    /**
     * Encodes a blank 4 by 4 bitmap as PNG bytes for the handler to turn into icons.
     */
    private static byte[] png() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Test
    public void constructorPreparesTheBuilderOnly() {
        // Construction alone fills the builder with the default channel, title and small icon, yet
        // the empty shadow shows nothing was posted.
        PluginHandler handler = new PluginHandler(context);
        Notification notification = ((NotificationCompat.Builder) handler.primary).build();
        assertEquals("flutter_location_channel_01", notification.getChannelId());
        assertEquals("Location background service running", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.navigation_empty_icon, notification.getSmallIcon().getResId());
        assertEquals(0, posted.size());
    }

    @Test
    public void showNotification() {
        PluginHandler handler = new PluginHandler(context);
        // With the flag false nothing is posted; the same options with true post under 75418.
        handler.showNotification(new NotificationOptions("C", "Title", "no_such_icon", null, null, null, "Sub", "Desc", null, false), false);
        assertEquals(0, posted.size());
        handler.showNotification(new NotificationOptions("C", "Title", "no_such_icon", null, null, null, "Sub", "Desc", null, false), true);
        Notification notification = posted.getNotification(75418);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sub", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Desc", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        // An icon name with no matching resource leaves the default small icon. With no bitmaps,
        // no colour and no launch activity, there is no large icon, no colorized flag and no tap
        // intent.
        assertEquals(R.drawable.navigation_empty_icon, notification.getSmallIcon().getResId());
        assertNull(notification.getLargeIcon());
        assertFalse(notification.extras.getBoolean(Notification.EXTRA_COLORIZED));
        assertNull(notification.contentIntent);

        // Registers a launcher activity for the app's package; with it and the last option true,
        // the repost carries a content intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = context.getPackageName();
        info.activityInfo.name = "app.plugins.Main";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(launch, info);
        // PNG bytes in the fifth and sixth positions become a bitmap small icon and a large icon,
        // and colour 0xFF0000FF is applied with the colorized flag.
        handler.showNotification(new NotificationOptions("C", "Second", null, null, png(), png(), null, null, 0xFF0000FF, true), true);
        notification = posted.getNotification(75418);
        // Still one notification, because the repost replaced the first under the same id.
        assertEquals(1, posted.size());
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Icon.TYPE_BITMAP, notification.getSmallIcon().getType());
        assertNotNull(notification.getLargeIcon());
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_COLORIZED));
        assertEquals(0xFF0000FF, notification.color);
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void createNotificationChannel() {
        // The channel is created under flutter_location_channel_01 with the given name, importance
        // none and private lock-screen visibility.
        new PluginHandler(context).createNotificationChannel("Name");
        NotificationChannel channel = manager.getNotificationChannel("flutter_location_channel_01");
        assertEquals("Name", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_NONE, channel.getImportance());
        assertEquals(Notification.VISIBILITY_PRIVATE, channel.getLockscreenVisibility());
    }
}
