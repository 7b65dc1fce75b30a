/*
 * listOf returns a fixed-size list backed by the array, so writes reach the array, while add and
 * remove throw.
 */
package collections;

import java.util.Arrays;
import java.util.List;

public final class ArrayHelpers {

    private ArrayHelpers() {
    }

    public static <T> List<T> listOf(T[] array) {
        return Arrays.asList(array);
    }
}
