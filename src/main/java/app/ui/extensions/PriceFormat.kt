/*
 * Provides locale currency formatting and dp-to-pixel conversion based on the system display
 * density.
 */
package app.ui.extensions

import android.content.res.Resources
import java.text.NumberFormat
import java.util.Locale

fun Float.formatCurrency(locale: Locale): String {
    val format = NumberFormat.getCurrencyInstance(locale)
    // Forces at least two decimals, e.g. 5f in Locale.US gives $5.00.
    format.minimumFractionDigits = 2
    return format.format(this)
}

/**
 * System resources give the device default density, not any per-context override.
 */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

/**
 * System density, rounded to whole pixels; 95 at density 2.75 gives 261.
 */
fun Int.dpToPxInt(): Int = Math.round(toFloat().dpToPx())

fun dpToPx(dp: Int): Int = dp.dpToPxInt()

val Int.dp: Float
    get() = toFloat().dpToPx()
