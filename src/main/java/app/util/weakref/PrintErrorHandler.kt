/*
 * Error handler usable as a function; it prints the throwable's stack trace to standard error.
 */
package app.util.weakref

internal object PrintErrorHandler : (Throwable) -> Unit
{
    fun printError(err: Throwable) {
        err.printStackTrace()
    }
    
    override fun invoke(p1: Throwable) {
        printError(p1)
    }
}
