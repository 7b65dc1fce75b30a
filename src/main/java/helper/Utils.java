/*
 * checkArgument throws an IllegalArgumentException with no message when the expression is false;
 * getDrawable loads the resource through the context, which applies that context's theme.
 */
package helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class Utils {

    private Utils() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
