/*
 * Pairs an AudioTrack with flags that the stream event callbacks set once a matching event
 * arrives.
 */
package processing;

import android.media.AudioTrack;

public class TrackHolder {

    public final AudioTrack track;
    public boolean dataRequested;
    public boolean tornDown;

    public TrackHolder(AudioTrack track) {
        this.track = track;
    }
}
