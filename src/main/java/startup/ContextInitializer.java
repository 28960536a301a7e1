package startup;

import android.content.Context;

/**
 * Keeps the application context, set once when the application starts, for code that has no
 * context of its own.
 */
public final class ContextInitializer {

    private static Context context;

    private ContextInitializer() {
    }

    /**
     * Stores the application context of the given context, so an activity passed here is not kept.
     */
    public static void init(Context context) {
        // A null argument throws here; a second call replaces the stored context.
        ContextInitializer.context = context.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
