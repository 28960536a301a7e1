/*
 * Hides or shows the soft keyboard through the input method service obtained from the application
 * context.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {

    fun hideKeyboard(context: Context?, view: View?) {
        val imm: InputMethodManager = context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding needs the view's window token, so nothing happens without a view.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showKeyboard(context: Context?, view: View?) {
        val imm: InputMethodManager = context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT marks the request as implicit rather than one the user asked for directly.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
