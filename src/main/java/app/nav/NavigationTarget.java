package app.nav;

/**
 * Marker for a screen the main navigator can move to.
 */
public interface NavigationTarget {
}
