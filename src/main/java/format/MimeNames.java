/*
 * normalize lowercases a MIME type and passes null through.
 */
package format;

import java.util.Locale;

public final class MimeNames {

    private MimeNames() {
    }

    public static String normalize(String mimeType) {
        return mimeType == null ? null : mimeType.toLowerCase(Locale.ROOT);
    }
}
