/*
 * Collects static array helpers behind a single public entry point. Each method forwards its
 * arguments unchanged to ArrayBasics or ArrayQueries and returns that method's result. The class
 * adds no logic of its own, so any behaviour on null, empty or out-of-range input is whatever the
 * target method does.
 */
package collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class ArrayHelper extends ArrayQueries {
    public static <T> List<T> asList(T[] array) {
        return ArrayBasics.asList(array);
    }

    /**
     * All seven arguments, including mask and marker, go through unchanged to
     * ArrayBasics.copyInto, and its returned array comes back as is.
     */
    public static Object[] copyInto(Object[] source, Object[] destination, int offset, int startIndex, int endIndex, int mask, Object marker) {
        return ArrayBasics.copyInto(source, destination, offset, startIndex, endIndex, mask, marker);
    }

    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        return ArrayBasics.copyOfRange(array, fromIndex, toIndex);
    }

    public static byte[] plus(byte[] array, byte element) {
        return ArrayBasics.plus(array, element);
    }

    public static byte[] plusAll(byte[] array, byte[] elements) {
        return ArrayBasics.plusAll(array, elements);
    }

    /**
     * From here on every method calls the inherited ArrayQueries method by explicit class name.
     */
    public static boolean contains(int[] array, int element) {
        return ArrayQueries.contains(array, element);
    }

    public static char singleChar(char[] array) {
        return ArrayQueries.singleChar(array);
    }

    public static <T> T single(T[] array) {
        return ArrayQueries.single(array);
    }

    public static <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) {
        return ArrayQueries.sortedWith(array, comparator);
    }

    /**
     * An int[] argument selects this overload, whose destination must accept Integer; an object
     * array selects the generic overload below.
     */
    public static <C extends Collection<? super Integer>> C toCollection(int[] array, C destination) {
        return ArrayQueries.toCollection(array, destination);
    }

    public static <T, C extends Collection<? super T>> C toCollection(T[] array, C destination) {
        return ArrayQueries.toCollection(array, destination);
    }
}
