package legal

/**
 * Implemented by the setup host; a setup screen calls it to move on to the legal screen.
 */
interface LegalNavigator {
    /**
     * Called by the screen; the host decides how the legal screen is reached.
     */
    fun navigateToLegal()
}
