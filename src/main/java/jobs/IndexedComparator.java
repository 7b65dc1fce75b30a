/*
 * A raw Comparator that casts both arguments to TimedCue, so any other type throws
 * ClassCastException.
 */
package jobs;

import cues.TimedCue;

import java.util.Comparator;

/**
 * Kind 15 orders timed cues by their start time.
 */
public final class IndexedComparator implements Comparator {

    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        // Long.compare avoids the overflow that subtracting and casting to int could cause; a cue
        // starting at 1000 sorts before one at 2000, and equal starts give 0.
        return Long.compare(((TimedCue) first).startUs, ((TimedCue) second).startUs);
    }
}
