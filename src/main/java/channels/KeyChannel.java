/*
 * Encodes an Android key event as a map, sends it through the messenger and reports whether the
 * receiver handled it. sendKeyEvent uses the flutter/keyevent channel, and EmbedderResponder
 * reuses the static send with a channel of its own.
 */
package channels;

import android.view.KeyEvent;

import channel.Messenger;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class KeyChannel {

    private final Messenger messenger;

    public KeyChannel(Messenger messenger) {
        this.messenger = messenger;
    }

    public void sendKeyEvent(KeyEvent event, Consumer<Boolean> onHandled) {
        send(messenger, "flutter/keyevent", event, onHandled);
    }

    /**
     * Sends a map describing the key and passes on whether the reply map says it was handled.
     */
    public static void send(Messenger messenger, String channel, KeyEvent event, Consumer<Boolean> onHandled) {
        Map<String, Object> message = new HashMap<>();
        // Any action other than ACTION_UP, including ACTION_MULTIPLE, is sent as keydown.
        message.put("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown");
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        // getUnicodeChar gives 0 for keys that produce no character.
        message.put("character", event.getUnicodeChar());
        // The event counts as handled only when the reply is a Map whose handled entry is
        // Boolean.TRUE; a null reply or any other value counts as not handled.
        messenger.send(channel, message, reply -> onHandled.accept(reply instanceof Map && Boolean.TRUE.equals(((Map) reply).get("handled"))));
    }
}
