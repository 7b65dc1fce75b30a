/*
 * Pairs encoded payload bytes with the encoding that produced them.
 */
package transport;

import events.Encoding;

public final class EncodedData {

    public final Encoding encoding;
    public final byte[] bytes;

    public EncodedData(Encoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
