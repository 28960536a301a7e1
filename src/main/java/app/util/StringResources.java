package app.util;

import android.content.Context;

/**
 * Looks up string resources for code that holds no context of its own.
 */
public final class StringResources {

    private StringResources() {
    }

    /**
     * The caller supplies the context; id must name a string resource.
     */
    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
