/*
 * Resolves a font resource id to a Typeface in the requested style and hands it to an optional
 * callback.
 */
package res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;

import widget.FontCallback;

public final class FontLoader {

    private FontLoader() {
    }

    /**
     * fromLayout and cachedOnly are accepted for the callers' sake; every font is loaded at once.
     */
    public static Typeface getFont(Context context, int id, TypedValue value, int style, FontCallback callback, boolean fromLayout, boolean cachedOnly) {
        Resources resources = context.getResources();
        // Passing true follows resource references, so value.string holds the final file path.
        resources.getValue(id, value, true);
        // Only paths under res/font/ are loaded. Anything else returns null without calling the
        // callback.
        if (value.string == null || !value.string.toString().startsWith("res/font/")) {
            return null;
        }
        // Typeface.create derives the requested style from the resource's family.
        Typeface typeface = Typeface.create(resources.getFont(id), style);
        if (callback != null) {
            callback.onFontRetrieved(typeface);
        }
        return typeface;
    }
}
