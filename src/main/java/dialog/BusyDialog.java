package dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog with a message, shown while the app waits (connecting, stopping a test, loading
 * a page). Not a fragment: callers show and dismiss it directly.
 */
public class BusyDialog extends ProgressDialog {

    /**
     * Uses the default dialog theme of the context.
     */
    public BusyDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource used instead of the default.
     */
    public BusyDialog(Context context, int theme) {
        super(context, theme);
    }
}
