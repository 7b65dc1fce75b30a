/*
 * Supplies wall-clock time and creates looper-bound handler wrappers; the tests subclass it to fix
 * the time.
 */
package timing;

import android.os.Handler;
import android.os.Looper;

import util.LooperHandler;

public class ClockSource {

    public static String[] locationFeatures = {"location_last_known"};

    public long getTime() {
        return System.currentTimeMillis();
    }

    public LooperHandler createHandler(Looper looper, Handler.Callback callback) {
        return new LooperHandler(new Handler(looper, callback));
    }
}
