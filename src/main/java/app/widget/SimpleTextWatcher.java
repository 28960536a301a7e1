package app.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Text watcher that tells of each change of its text view's text once the text is changed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    private final TextView textView;

    public SimpleTextWatcher(TextView textView) {
        this.textView = textView;
    }

    /**
     * Overloads the TextWatcher method of the same name; subclasses implement only this one.
     */
    protected abstract void onTextChanged(TextView view);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied, so the view already holds the new text.
        onTextChanged(textView);
    }
}
