package app.util;

/**
 * Told once the user has answered a dialog, so the caller can go on.
 */
@FunctionalInterface
public interface CompletionCallback {
    /**
     * Takes no argument, so the caller cannot tell which answer was given.
     */
    void complete();
}
