/*
 * Receives the typeface once the font loader has created it.
 */
package widget;

import android.graphics.Typeface;

public interface FontCallback {

    void onFontRetrieved(Typeface typeface);
}
