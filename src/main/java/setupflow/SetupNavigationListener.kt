package setupflow

/**
 * Implemented by the activity hosting the setup flow.
 */
interface SetupNavigationListener {
    /**
     * Leaves setup for the main screen.
     */
    fun openMainActivity()

    /**
     * Lets the setup content draw behind the system bars.
     */
    fun enableEdgeToEdge()
}
