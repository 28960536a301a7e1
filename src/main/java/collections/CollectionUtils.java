/*
 * Exposes two map helpers publicly: capacity forwards to MapSizing and toMap forwards a Pair
 * iterable to MapConversions.
 */
package collections;

import java.util.Map;

import tuples.Pair;

public final class CollectionUtils extends CollectionUtilsBase {
    public static int capacity(int i) {
        return MapSizing.capacity(i);
    }

    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        return MapConversions.toMap(iterable);
    }
}
