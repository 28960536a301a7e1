/*
 * Adapts a Kotlin lambda to a Runnable that just invokes it.
 */
package network.graphql

internal class ThunkRunnable(private val callback: () -> Unit) : Runnable {

    override fun run() {
        callback()
    }
}
