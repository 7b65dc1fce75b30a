/*
 * Thin wrappers that call the Context and Activity methods of the same names.
 */
package perms;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

public final class ContextAccess {

    private ContextAccess() {
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the answer comes later to the activity's onRequestPermissionsResult,
        // carrying this request code.
        activity.requestPermissions(permissions, requestCode);
    }
}
