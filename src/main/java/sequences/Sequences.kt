/*
 * Turns an iterator into a single-use sequence, and wraps any sequence so it can be iterated only
 * once, reusing an existing wrapper.
 */
package sequences

internal fun <T> Iterator<T>.asSequence(): Sequence<T> {
    return object : Sequence<T> {
        override fun iterator(): Iterator<T> {
            return this@asSequence
        }
    }.constrainOnce()
}

internal fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return this as? ConstrainOnceSequence<T> ?: ConstrainOnceSequence(this)
}
