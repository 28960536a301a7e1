package app.nav;

/**
 * Marker for a screen that can be navigated to from the main navigation.
 */
public interface Navigable {
}
