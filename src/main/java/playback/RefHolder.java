/*
 * Mutable reference count for one entry of the player core's holder map.
 */
package playback;

public class RefHolder {

    public int refCount;
}
