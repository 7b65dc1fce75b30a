/*
 * Casts the task's result to a Location and passes it to the last-location listener.
 */
package helpers;

import android.location.Location;

import handlers.LastLocationListener;

import tasks.SuccessListener;

/**
 * Kind 4 passes the location on to the last-location listener.
 */
public final class ListenerAdapter implements SuccessListener {

    public final int kind;
    private final LastLocationListener listener;

    public ListenerAdapter(int kind, LastLocationListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        // A null result stays null, so the listener answers null; any other type throws
        // ClassCastException.
        listener.onLocation((Location) result);
    }
}
