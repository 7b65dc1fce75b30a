package playback;

import android.content.Context;

import app.plugins.PluginHandler;

import java.lang.ref.WeakReference;
import java.util.function.IntConsumer;

/**
 * A new device id reaches the controller only while the registering context is alive.
 */
public final class DeviceIdListener implements IntConsumer {

    private final PluginHandler handler;

    public DeviceIdListener(PluginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void accept(int deviceId) {
        // The casts are unchecked: secondary must hold a WeakReference to a Context and primary an
        // OutputController. Once the context has been collected, ids are dropped.
        if (((WeakReference<Context>) handler.secondary).get() != null) {
            ((OutputController) handler.primary).deviceId = deviceId;
        }
    }
}
