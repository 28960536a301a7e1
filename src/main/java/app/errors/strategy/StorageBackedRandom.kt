/*
 * A RandomSource whose Random is whatever its own RandomStorage holds, cast to Random on each
 * call.
 */
package app.errors.strategy

import java.util.Random

class StorageBackedRandom : RandomSource() {
    private val implStorage: RandomStorage

    init {
        this.implStorage = RandomStorage()
    }

    override fun getRandom(): Random {
        return implStorage.get() as Random
    }
}
