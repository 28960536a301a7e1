package app.nav;

/**
 * Marker for screens hosted in the main activity's tab container.
 */
public interface TeldeVikHost {
}
