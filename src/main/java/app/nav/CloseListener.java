/*
 * Single-method callback with no arguments and no result.
 */
package app.nav;

public interface CloseListener {
    void onClose();
}
