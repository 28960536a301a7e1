/*
 * Package-private helper that returns Arrays.asList over the given array.
 */
package collections;

import java.util.Arrays;
import java.util.List;

class ListHelper {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
