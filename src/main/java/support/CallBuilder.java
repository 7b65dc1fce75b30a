package support;

import android.view.KeyEvent;

import app.plugins.PluginHandler;

import embedding.KeyResponder;

/**
 * Either the pending answers of a key event's responders, or an API call being built.
 */
public final class CallBuilder {

    public PluginHandler manager;
    public KeyEvent event;
    public int unrepliedCount;
    public boolean handled;
    public String[] features;
    public int methodKey;

    private CallBuilder() {
    }

    public CallBuilder(PluginHandler manager, KeyEvent event) {
        this.manager = manager;
        this.event = event;
        // Counts one pending answer per responder, so manager.secondary must be a KeyResponder
        // array.
        this.unrepliedCount = ((KeyResponder[]) manager.secondary).length;
    }

    public static CallBuilder builder() {
        return new CallBuilder();
    }

    /**
     * Returns the same instance; nothing is copied or checked.
     */
    public CallBuilder build() {
        return this;
    }
}
