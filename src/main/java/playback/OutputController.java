/*
 * Mutable holder of a clock, a looper and the current output device id.
 */
package playback;

import android.os.Looper;

import timing.ClockSource;

public class OutputController {

    public ClockSource clock;
    public Looper looper;
    public int deviceId;
}
