/*
 * Converts an HTML string to styled text, using compact mode on Android N and later and the older
 * single-argument parser below that.
 */
package app.util

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlHelper {

    fun htmlToSpanned(text: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

}
