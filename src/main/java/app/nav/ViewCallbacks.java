/*
 * Pair of no-argument callbacks, onShow and onHide, returning nothing.
 */
package app.nav;

public interface ViewCallbacks {
    void onShow();
    void onHide();
}
