/*
 * A button that keeps its own checked flag and flips it on each click. It mirrors the flag into
 * the view's selected state, so selector drawables can show it, and the listener hears only real
 * changes, whether from a tap or from setChecked.
 */
package com.mimero.iqbudsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that toggles a checked state on each tap and tells its listener of the new state.
 */
public class CheckBoxButton extends AppCompatButton {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public CheckBoxButton(Context context) {
        this(context, null);
    }

    public CheckBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener is never called twice for
        // one state, and matching programmatic sets stay silent.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setSelected(checked);
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
