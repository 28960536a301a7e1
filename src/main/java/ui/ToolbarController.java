package ui;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

/**
 * Sets the title and the back arrow of a ToolbarHost's action bar.
 */
public class ToolbarController {

    private final ActionBar actionBar;

    public ToolbarController(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitleRes(@StringRes int titleRes) {
        actionBar.setTitle(titleRes);
    }

    public void setTitleText(String title) {
        actionBar.setTitle(title);
    }

    public void setBackVisible(boolean visible) {
        // Shows or hides the up arrow only; a tap on it reaches the activity as the home menu
        // item.
        actionBar.setDisplayHomeAsUpEnabled(visible);
    }
}
