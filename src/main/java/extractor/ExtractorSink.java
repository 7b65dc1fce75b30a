/*
 * Returns the track sink for a track id and type.
 */
package extractor;

public interface ExtractorSink {

    TrackSink track(int id, int type);
}
