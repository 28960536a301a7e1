package app.nav;

/**
 * Marker for screens that handle back presses themselves; BottomNavController leaves the dialog state alone for them.
 */
public interface BackPressListener {
}
