/*
 * Sends each key event through KeyChannel.sendKeyEvent, which uses the flutter/keyevent channel,
 * and passes the handled flag to the callback.
 */
package input;

import android.view.KeyEvent;

import callbacks.KeyEventCallback;

import channels.KeyChannel;

import embedding.KeyResponder;

public class ChannelResponder implements KeyResponder {

    private final KeyChannel keyChannel;

    public ChannelResponder(KeyChannel keyChannel) {
        this.keyChannel = keyChannel;
    }

    @Override
    public void handleEvent(KeyEvent event, KeyEventCallback callback) {
        keyChannel.sendKeyEvent(event, callback::onKeyEventHandled);
    }
}
