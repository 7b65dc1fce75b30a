/*
 * Sends each key event over the flutter/keydata channel using KeyChannel.send, and hands the
 * handled flag to the callback's onKeyEventHandled. That method throws if the callback is answered
 * a second time.
 */
package embedding;

import android.view.KeyEvent;

import callbacks.KeyEventCallback;

import channel.Messenger;

import channels.KeyChannel;

public class EmbedderResponder implements KeyResponder {

    private final Messenger messenger;

    public EmbedderResponder(Messenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleEvent(KeyEvent event, KeyEventCallback callback) {
        KeyChannel.send(messenger, "flutter/keydata", event, callback::onKeyEventHandled);
    }
}
