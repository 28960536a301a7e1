/*
 * Wraps a sequence so it can be iterated once. The first iterator call atomically takes the
 * wrapped sequence, and any later call throws IllegalStateException.
 */
package sequences

import java.util.concurrent.atomic.AtomicReference

internal class ConstrainOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    private val reference = AtomicReference(sequence)

    override fun iterator(): Iterator<T> =
        reference.getAndSet(null)?.iterator()
                ?: throw IllegalStateException("This sequence can be consumed only once.")
}
