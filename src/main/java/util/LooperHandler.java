/*
 * Thin wrapper over a Handler; post returns false when the target looper is exiting.
 */
package util;

import android.os.Handler;

public class LooperHandler {

    public final Handler handler;

    public LooperHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
