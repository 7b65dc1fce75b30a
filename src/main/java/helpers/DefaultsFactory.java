/*
 * getTime gives milliseconds since boot, not counting deep sleep, rather than wall-clock time.
 */
package helpers;

import android.os.SystemClock;

public class DefaultsFactory {

    public long getTime() {
        return SystemClock.uptimeMillis();
    }
}
