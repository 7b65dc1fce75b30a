package connection;

import maps.ArrayMapLite;

/**
 * Holds a string-keyed map of pending objects, which starts empty.
 */
public class ServiceBinding {

    public final ArrayMapLite<String, Object> pending = new ArrayMapLite<>();
}
