/*
 * Pairs a method name with its arguments. argument(key) looks up the key only when the arguments
 * are a Map and otherwise returns null; a wrong type fails at the caller's assignment.
 */
package channel;

import java.util.Map;

public final class ChannelCall {

    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
