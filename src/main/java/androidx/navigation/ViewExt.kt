package androidx.navigation

import android.view.View

/**
 * Returns the reference [NavController] that has been attached.
 *
 * @return The [NavController] associated with this view.
 */
fun View.findNavController(): NavController {
    // Searches this view and its parents; throws if none is found.
    return Navigation.findNavController(this)
}
