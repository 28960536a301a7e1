/*
 * Gathers static list and iterable helpers behind a single public class. Each method is a one-line
 * forward to CollectionOperations, SingletonLists, ListBuilders, IterableSizes or
 * MutableCollections and returns that result unchanged. begin and end take no arguments and only
 * call the matching ListBuilders methods, so any state they share lives in ListBuilders. Overloads
 * such as first, last and indexOf are chosen at compile time by the static type of the argument.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class CollectionJoiner extends CollectionOperations {
    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionOperations.toSet(iterable);
    }

    public static <T> List<T> singletonList(T element) {
        return SingletonLists.singletonList(element);
    }

    /**
     * Unlike listOf, the declared return type is ArrayList.
     */
    public static <T> ArrayList<T> arrayListOf(T... elements) {
        return ListBuilders.arrayListOf(elements);
    }

    public static <T> List<T> emptyList() {
        return ListBuilders.emptyList();
    }

    public static <T> List<T> listOf(T... elements) {
        return ListBuilders.listOf(elements);
    }

    public static <T> List<T> toList(List<? extends T> list) {
        return ListBuilders.toList(list);
    }

    /**
     * begin and end return nothing; whatever they set up or tear down is held inside ListBuilders.
     */
    public static void begin() {
        ListBuilders.begin();
    }

    public static void end() {
        ListBuilders.end();
    }

    /**
     * The int second argument is passed to IterableSizes, not CollectionOperations, so it is
     * handled differently from the element-based indexOf overload below.
     */
    public static <T> int indexOf(Iterable<? extends T> iterable, int i) {
        return IterableSizes.indexOf(iterable, i);
    }

    /**
     * The boolean result comes straight from MutableCollections.addAllTo.
     */
    public static <T> boolean addAllTo(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return MutableCollections.addAllTo(collection, iterable);
    }

    public static <T> boolean containsItem(Iterable<? extends T> iterable, T element) {
        return CollectionOperations.containsItem(iterable, element);
    }

    public static <T> T first(List<? extends T> list) {
        return CollectionOperations.first(list);
    }

    /**
     * A List argument binds to the List overload above; only other Iterable types reach this one.
     */
    public static <T> T first(Iterable<? extends T> iterable) {
        return CollectionOperations.first(iterable);
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionOperations.firstOrNull(list);
    }

    public static <T> int indexOf(List<? extends T> list, T element) {
        return CollectionOperations.indexOf(list, element);
    }

    public static <T> T last(List<? extends T> list) {
        return CollectionOperations.last(list);
    }

    public static <T> T last(Iterable<? extends T> iterable) {
        return CollectionOperations.last(iterable);
    }

    public static <T> List<T> take(Iterable<? extends T> iterable, int i) {
        return CollectionOperations.take(iterable, i);
    }

    public static int[] toIntArray(Collection<Integer> collection) {
        return CollectionOperations.toIntArray(collection);
    }

    public static <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        return CollectionOperations.toMutableList(iterable);
    }
}
