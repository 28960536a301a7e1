/*
 * Single-method callback, onEvent, with no arguments.
 */
package listener;

public interface Listener {
    void onEvent();
}
