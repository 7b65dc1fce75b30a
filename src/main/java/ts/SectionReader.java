/*
 * Contract that attaches a reader to a timestamp adjuster, an output sink and an id generator,
 * then syncs the reader from byte data.
 */
package ts;

import extractor.ExtractorSink;

import util.ByteReader;
import util.TimestampAdjust;

public interface SectionReader {

    void attachSession(TimestampAdjust clock, ExtractorSink track, IdGenerator idGenerator);

    void syncPlaybackPosition(ByteReader data);
}
