/*
 * Contract for indexing timeline points by time and building the cues for a given time.
 */
package subtitle;

import java.util.List;

public interface CueTimeline {

    int indexOfTime(long timeUs);

    long getTimeAt(int index);

    int size();

    List buildCues(long timeUs);
}
