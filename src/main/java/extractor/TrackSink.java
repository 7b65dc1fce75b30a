/*
 * A track first receives its format, then the sample bytes read from the reader, then each
 * sample's time, flags, size and offset.
 */
package extractor;

import format.TrackFormat;

import util.ByteReader;

public interface TrackSink {

    void format(TrackFormat format);

    void sampleData(int length, ByteReader data);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
