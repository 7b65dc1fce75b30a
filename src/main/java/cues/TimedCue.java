/*
 * An immutable caption cue paired with its start and end times.
 */
package cues;

import captions.CaptionCue;

public final class TimedCue {

    public final CaptionCue cue;
    public final long startUs;
    public final long endUs;

    public TimedCue(CaptionCue cue, long startUs, long endUs) {
        this.cue = cue;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
