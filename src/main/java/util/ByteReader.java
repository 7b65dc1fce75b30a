/*
 * Cursor over a byte array; bytesLeft is limit minus position and starts as the full length.
 */
package util;

public class ByteReader {

    public byte[] data;
    public int position;
    public int limit;

    public ByteReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public int bytesLeft() {
        return limit - position;
    }
}
