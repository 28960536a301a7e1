package dialog;

import android.os.Bundle;

import androidx.annotation.StringRes;

/**
 * Collects the text and buttons of a message dialog; a button is shown only when its text is set.
 */
public class DialogBuilder {

    /**
     * Shared by every build call; each dialog gets its own copy, so later setters leave dialogs
     * already built unchanged.
     */
    private final Bundle args = new Bundle();

    public DialogBuilder(String message) {
        args.putString(AppDialog.ARG_MESSAGE, message);
    }

    public DialogBuilder setTitle(String title) {
        args.putString(AppDialog.ARG_TITLE, title);
        return this;
    }

    public DialogBuilder setPositiveButton(@StringRes int textRes) {
        args.putInt(AppDialog.ARG_POSITIVE, textRes);
        return this;
    }

    public DialogBuilder setNegativeButton(@StringRes int textRes) {
        args.putInt(AppDialog.ARG_NEGATIVE, textRes);
        return this;
    }

    public DialogBuilder setNeutralButton(@StringRes int textRes) {
        args.putInt(AppDialog.ARG_NEUTRAL, textRes);
        return this;
    }

    /**
     * The tag names the handler the dialog asks its host for; show it under the same tag.
     */
    public AppDialog build(String tag) {
        // Copying keeps the tag out of the shared bundle, so one builder can build dialogs under
        // different tags.
        Bundle dialogArgs = new Bundle(args);
        dialogArgs.putString(AppDialog.ARG_TAG, tag);
        AppDialog dialog = new AppDialog();
        dialog.setArguments(dialogArgs);
        return dialog;
    }
}
