package navigation

/**
 * Implemented by the setup host; a setup screen calls it to move on to the step after it.
 */
interface NextNavigator {
    /**
     * The host, not the calling screen, decides which step comes next.
     */
    fun navigateNext()
}
