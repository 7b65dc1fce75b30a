/*
 * An immutable track format copied from a builder. buildUpon goes the other way: it returns a
 * fresh builder with the same three values, so a changed copy can be built without touching this
 * format.
 */
package format;

public final class TrackFormat {

    public final String containerMimeType;
    public final String sampleMimeType;
    public final long subsampleOffsetUs;

    public TrackFormat(FormatBuilder builder) {
        this.containerMimeType = builder.containerMimeType;
        this.sampleMimeType = builder.sampleMimeType;
        this.subsampleOffsetUs = builder.subsampleOffsetUs;
    }

    /**
     * The builder is new on every call, so changing it leaves this format as it is.
     */
    public FormatBuilder buildUpon() {
        FormatBuilder builder = new FormatBuilder();
        builder.containerMimeType = containerMimeType;
        builder.sampleMimeType = sampleMimeType;
        builder.subsampleOffsetUs = subsampleOffsetUs;
        return builder;
    }
}
