package callbacks

/**
 * Activity that hosts My Buds and answers its host button.
 */
interface MyBudsHost {

    /**
     * Called when the host button on My Buds is pressed.
     */
    fun onHostAction()
}
