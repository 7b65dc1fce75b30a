/*
 * Shares a single zero-capacity direct buffer in native byte order.
 */
package audioproc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class Processor {

    public static final ByteBuffer emptyBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
}
