/*
 * An Iterator over primitive ints: subclasses implement nextInt and hasNext, next boxes nextInt's
 * result, and remove always throws.
 */
package collections;

import java.util.Iterator;

public abstract class IntIterator implements Iterator<Integer> {
    @Override // java.util.Iterator
    public void remove() {
        // Removal is refused for every subclass, so these iterators cannot modify the collection
        // they walk.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public abstract int nextInt();

    @Override // java.util.Iterator
    public final Integer next() {
        return nextInt();
    }
}
