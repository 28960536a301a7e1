/*
 * A RandomSource that hands out the calling thread's ThreadLocalRandom, so each thread uses its
 * own generator.
 */
package app.random

import app.errors.strategy.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class CurrentThreadRandom : RandomSource() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
