package register

/**
 * Implemented by the setup host; a setup screen calls it to move on to registration.
 */
interface RegisterNavigator {
    /**
     * Called by the screen; the host decides how registration is reached.
     */
    fun navigateToRegister()
}
