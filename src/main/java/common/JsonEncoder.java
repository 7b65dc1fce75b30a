package common;

import org.json.JSONObject;

import report.ClientEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class JsonEncoder {

    /**
     * Writes the event's fields as one JSON object in UTF-8.
     */
    public void encode(OutputStream stream, Object value) throws IOException {
        // value must be a ClientEvent or the cast throws. The stream is neither flushed nor closed
        // here.
        stream.write(new JSONObject(((ClientEvent) value).fields).toString().getBytes(StandardCharsets.UTF_8));
    }
}
