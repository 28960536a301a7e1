package ui;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity whose support action bar the screens it hosts can drive through a
 * ToolbarController.
 */
public class ToolbarHost extends AppCompatActivity {

    public ToolbarHost() {
        super();
    }

    public ToolbarHost(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Null while the activity has no support action bar.
     */
    public ToolbarController getToolbarController() {
        ActionBar actionBar = getSupportActionBar();
        // Each call wraps the current bar in a new controller holding only that bar; callers must
        // handle null.
        return actionBar == null ? null : new ToolbarController(actionBar);
    }
}
