package help

import androidx.annotation.StringRes

/**
 * Host of a World page that shows the page's help text for it and hides it again.
 */
interface HelpHost {
    /**
     * textId is the string resource of the help text to show.
     */
    fun showHelp(@StringRes textId: Int)
    fun hideHelp()
}
