package app.ui.extensions

import android.view.View

/**
 * Return the specified dp converted into pixels, with 0.5 added to the result for rounding.
 */
fun View.dpToPxRounded(dp: Float): Float {
    // 10dp at density 2.75 gives 27.5, returned as 28.0 for callers that truncate.
    val px: Float = dp * context.resources.displayMetrics.density
    return (px + 0.5f)
}

@JvmName("dpToPxRoundedOf")
fun dpToPxRounded(view: View, dp: Float): Float = view.dpToPxRounded(dp)
