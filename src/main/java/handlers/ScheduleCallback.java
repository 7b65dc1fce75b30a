package handlers;

import android.util.Log;

/**
 * Kind 26 logs a failed event logging; success needs no action.
 */
public final class ScheduleCallback {

    public final int kind;

    public ScheduleCallback(int kind) {
        this.kind = kind;
    }

    public void onSchedule(Exception e) {
        // null means the event was stored; only failures are logged.
        if (e != null) {
            Log.w("FirebaseMessaging", "Failed to log the client event", e);
        }
    }
}
