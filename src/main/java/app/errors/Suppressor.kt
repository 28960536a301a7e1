/*
 * Attaches one throwable to another as suppressed through an addSuppressed method found once by
 * reflection, and supplies a StorageBackedRandom as the default RandomHolder; subclasses may
 * override either.
 */
package app.errors

import app.errors.strategy.RandomHolder
import app.errors.strategy.StorageBackedRandom
import java.lang.reflect.Method

open class Suppressor {

    private object SuppressedMethodHolder {

        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            // getSuppressed is looked up as well, but its result is not kept
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no matching method, the null check skips the call and nothing is
        // attached.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun newStrategy(): RandomHolder {
        return StorageBackedRandom()
    }
}
