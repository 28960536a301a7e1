/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package app.nav;

public interface ActionListener {
    void onAction();
}
