/*
 * A responder receives a key event along with the callback it must answer exactly once.
 */
package embedding;

import android.view.KeyEvent;

import callbacks.KeyEventCallback;

public interface KeyResponder {

    void handleEvent(KeyEvent event, KeyEventCallback callback);
}
