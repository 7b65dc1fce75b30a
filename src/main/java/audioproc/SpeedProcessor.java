/*
 * Holds the speed and pitch, the pending and active input and output formats, and the working
 * buffers; every field is public and set from outside.
 */
package audioproc;

import java.nio.ByteBuffer;

public class SpeedProcessor extends Processor {

    public float speed;
    public float pitch;
    public StreamFormat pendingInputFormat;
    public StreamFormat pendingOutputFormat;
    public StreamFormat inputFormat;
    public StreamFormat outputFormat;
    public ByteBuffer buffer;
    public ByteBuffer outputBuffer;
    public int pendingOutputSampleRate;
}
