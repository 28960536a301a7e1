package app.nav;

/**
 * Marker for screens shown with the bottom navigation hidden (BottomNavController hides it).
 */
public interface HiddenNavFragment {
}
