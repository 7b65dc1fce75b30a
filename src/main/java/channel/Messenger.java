package channel;

import java.util.function.Consumer;

/**
 * The engine's messenger, handed in by the host.
 */
public interface Messenger {

    /**
     * reply gets the answer message; KeyChannel reads it as a map.
     */
    void send(String channel, Object message, Consumer<Object> reply);
}
