package app.nav;

/**
 * Marker for a page of a step-by-step flow.
 */
public interface ScreenPage {
}
