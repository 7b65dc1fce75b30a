/*
 * A HashMap subclass that adds no behaviour of its own.
 */
package maps;

import java.util.HashMap;

public class ArrayMapLite<K, V> extends HashMap<K, V> {
}
