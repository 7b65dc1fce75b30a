/*
 * Mutable fields that TrackFormat copies at construction.
 */
package format;

public class FormatBuilder {

    public String containerMimeType;
    public String sampleMimeType;
    public long subsampleOffsetUs;
}
