/*
 * Abstract source of random ints; its companion Default forwards each call to the implementation
 * that PlatformSupport.current supplies once, when the companion is initialized.
 */
package app.errors.strategy

import app.platform.PlatformSupport
import java.io.Serializable

abstract class RandomHolder {

    abstract fun nextRandomInt(): Int

    companion object Default : RandomHolder(), Serializable {
        private val defaultImpl: RandomHolder = PlatformSupport.current.defaultRandom()

        override fun nextRandomInt(): Int {
            return defaultImpl.nextRandomInt()
        }
    }
}
