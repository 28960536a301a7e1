/*
 * Lets callers read a session's SessionStats and SessionTorvaNix without knowing the implementing
 * class.
 */
package app.session;

public interface SessionHolder {
    SessionStats getStats();

    SessionTorvaNix getTorvaNix();
}
