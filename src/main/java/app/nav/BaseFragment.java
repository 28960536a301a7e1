package app.nav;

/**
 * Marker for screens below a tab's root; BottomNavController shows the toolbar back arrow for them.
 */
public interface BaseFragment {
}
