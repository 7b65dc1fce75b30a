/*
 * Receives AudioTrack stream events and records, on the handler's TrackHolder, that data was
 * requested or that the track was torn down.
 */
package processing;

import android.media.AudioTrack;

import app.plugins.PluginHandler;

/**
 * Events for any track but the holder's own are ignored.
 */
public class StreamEventHandler extends AudioTrack.StreamEventCallback {

    private final PluginHandler handler;

    public StreamEventHandler(PluginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDataRequest(AudioTrack track, int sizeInFrames) {
        // The handler's primary must be a TrackHolder, and it is read again on every event.
        TrackHolder holder = (TrackHolder) handler.primary;
        if (track == holder.track) {
            // Only ever set here and never cleared; sizeInFrames is not recorded.
            holder.dataRequested = true;
        }
    }

    @Override
    public void onTearDown(AudioTrack track) {
        TrackHolder holder = (TrackHolder) handler.primary;
        if (track == holder.track) {
            holder.tornDown = true;
        }
    }
}
