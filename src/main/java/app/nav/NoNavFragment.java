package app.nav;

/**
 * Marker for screens that leave the bottom navigation visibility as the previous screen set it.
 */
public interface NoNavFragment {
}
