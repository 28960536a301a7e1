/*
 * Callback receiving a single string message and returning nothing.
 */
package app.nav;

public interface MessageListener {
    void onMessage(String message);
}
