/*
 * Single-method callback with no arguments and no result.
 */
package app.nav;

public interface RefreshListener {
    void onRefresh();
}
