/*
 * Copies a collection into an array by walking its iterator and treats size only as a first guess:
 * the array grows by half again when the iterator yields more elements and is cut down when it
 * yields fewer. The second overload fills the caller's array when it is large enough and otherwise
 * makes a new one of the same component type.
 */
package kotlin.jvm.internal

object CollectionToArray {
    @JvmStatic
    public fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        // Empty collections share one zero-length array instead of allocating a new one.
        if (size == 0) return EMPTY
        val it = collection.iterator()
        if (!it.hasNext()) return EMPTY
        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                // check if we have more elements
                if (!it.hasNext()) return result
                // grow array
                var newSize = (i * 3 + 1) ushr 1
                // Growth is i*3+1 shifted right by one, so 4 gives 6. If that does not exceed i,
                // the size is pinned at Integer.MAX_VALUE - 2, and once i has reached that bound
                // no larger array is possible.
                if (newSize <= i) {
                    // overflow -- trust iterator
                    if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Integer.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else {
                // When there are fewer elements than size, the array is trimmed to i.
                if (!it.hasNext()) return result.copyOf(i)
            }
        }
    }

    @JvmStatic
    public fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        var result = when {
            size == 0 -> {
                // With nothing to copy, the caller's array is returned with its first slot nulled
                // to mark the end.
                if (array.isNotEmpty()) (array as Array<Any?>)[0] = null
                return array
            }
            size <= array.size -> array
            // new array with the same component type as the given one
            else -> java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        }
        val it = collection.iterator()
        if (!it.hasNext()) {
            if (array.isNotEmpty()) (array as Array<Any?>)[0] = null
            return array
        }
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                // check if we have more elements
                if (!it.hasNext()) return result
                // grow array
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    // overflow -- trust iterator
                    if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Integer.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else {
                if (!it.hasNext()) {
                    if (result !== array) return result.copyOf(i)
                    // When the caller's array was filled, the slot after the last element is set
                    // to null instead of trimming.
                    array[i] = null
                    return array
                }
            }
        }
    }

    private val EMPTY = arrayOfNulls<Any>(0)
}
