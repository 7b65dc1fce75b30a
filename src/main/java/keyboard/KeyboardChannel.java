/*
 * Holds the messenger and a public handler field that is set from outside.
 */
package keyboard;

import app.plugins.PluginHandler;

import channel.Messenger;

public class KeyboardChannel {

    private final Messenger messenger;
    public PluginHandler handler;

    public KeyboardChannel(Messenger messenger) {
        this.messenger = messenger;
    }
}
