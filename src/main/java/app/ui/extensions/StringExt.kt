/*
 * Parses the string as a Float and formats it as currency, returning null when the string cannot
 * be parsed.
 */
package app.ui.extensions

import java.util.Locale

fun String.formatPrice(locale: Locale): String? {
    return toFloatOrNull()?.formatCurrency(locale)
}
