/*
 * A single shared JsonEncoder for every caller.
 */
package messaging;

import common.JsonEncoder;

public final class Encoders {

    public static final JsonEncoder encoder = new JsonEncoder();

    private Encoders() {
    }
}
