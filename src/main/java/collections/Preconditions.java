/*
 * Holds a bounds check for an exclusive end index.
 */
package collections;

class Preconditions {
    public static final void checkToIndex(int toIndex, int size) {
        // toIndex equal to size passes; toIndex 6 with size 5 throws "toIndex (6) is greater than
        // size (5).".
        if (toIndex <= size) {
            return;
        }
        throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
    }
}
