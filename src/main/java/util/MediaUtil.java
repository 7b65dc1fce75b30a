package util;

import android.os.Handler;
import android.os.Looper;

public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Returns the index of the first element greater than value, or equal to it when inclusive,
     * and array.length when there is none.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            // The unsigned shift keeps the midpoint right even when low + high overflows.
            int mid = (low + high) >>> 1;
            // For {1, 3, 3, 5} and 3, inclusive gives 1 and exclusive gives 3.
            if (array[mid] < value || (!inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        // Threads without a looper fall back to the main looper.
        return new Handler(looper != null ? looper : Looper.getMainLooper(), callback);
    }
}
