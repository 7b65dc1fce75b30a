/*
 * Holds a fixed first-sample timestamp and two public microsecond fields that both start at the
 * same large negative value.
 */
package util;

public class TimestampAdjust {

    public long lastUnadjustedUs = -9223372036854775807L;
    public long offsetUs = -9223372036854775807L;
    private final long firstSampleTimestampUs;

    public TimestampAdjust(long firstSampleUs) {
        this.firstSampleTimestampUs = firstSampleUs;
    }

    public synchronized long firstSampleUs() {
        return firstSampleTimestampUs;
    }
}
