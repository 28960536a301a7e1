package app.exceptions

import app.errors.Suppressor

/**
 * Adds the exception to the suppressed exceptions of the cause.
 */

open class SuppressingExceptionHandler : Suppressor() {

    /**
     * The cause keeps the exception as suppressed, so the exception's trace is not lost when the
     * cause is thrown.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
