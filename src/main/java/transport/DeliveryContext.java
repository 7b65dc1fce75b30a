package transport;

import app.plugins.PluginHandler;

import events.Urgency;

public final class DeliveryContext {

    public final String backendName;
    public final byte[] extras;
    public final Urgency priority;

    public DeliveryContext(String backendName, byte[] extras, Urgency priority) {
        this.backendName = backendName;
        // The array is stored by reference, not copied.
        this.extras = extras;
        this.priority = priority;
    }

    /**
     * Kind 2 is the builder: setBackendName fills secondary, priority goes in primary and extras in
     * tertiary, and build() checks them.
     */
    public static PluginHandler builder() {
        return new PluginHandler(2);
    }
}
