/*
 * Holds the host links and settings of one platform player, identified by an id, until dispose
 * releases them.
 */
package player;

import android.content.Context;

import channel.Messenger;

import java.util.List;
import java.util.Map;

public class AudioPlayer {

    /**
     * The lock is static and shared by every player, so a dispose on any instance serializes with
     * all others.
     */
    public static final Object lock = new Object();

    /**
     * Set once by dispose and never reset; the channel tests read it to confirm that a player was
     * released.
     */
    public boolean disposed;
    private final String id;
    private final boolean useLazyPreparation;
    private Boolean offloadSchedulingEnabled;
    private Context context;
    private Messenger messenger;
    private Map loadConfiguration;
    private List audioEffects;
    private Map offloadPreferences;

    public AudioPlayer(Context context, Messenger messenger, String id, Map loadConfiguration, List audioEffects, Map offloadPreferences, Boolean offloadSchedulingEnabled, boolean useLazyPreparation) {
        this.context = context;
        this.messenger = messenger;
        this.id = id;
        this.loadConfiguration = loadConfiguration;
        this.audioEffects = audioEffects;
        this.offloadPreferences = offloadPreferences;
        this.offloadSchedulingEnabled = offloadSchedulingEnabled;
        this.useLazyPreparation = useLazyPreparation;
    }

    /**
     * Nulls the context and messenger as well as the configuration, so a disposed player keeps no
     * references to them. The id and the lazy-preparation flag are final and stay as they were.
     */
    public void dispose() {
        synchronized (lock) {
            disposed = true;
            context = null;
            messenger = null;
            loadConfiguration = null;
            audioEffects = null;
            offloadPreferences = null;
            offloadSchedulingEnabled = null;
        }
    }
}
