/*
 * Static helpers for activities: fragment transition animations, a navigation-bar check,
 * translucent system-bar flags, and running a task on the UI thread after a delay from a
 * background thread.
 */
package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

import com.mimero.iqbudsapp.R;

import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

/**
 * Class with activity related methods.
 */

public class ActivityUtils {

    // Set transitions for the fragment in the container
    public static void setScreenTransition(FragmentTransaction ft, EnterAnimation enterAnimation) {
        if (enterAnimation == EnterAnimation.ENTER_FROM_BOTTOM) {
            // The four animations are enter, exit, pop-enter and pop-exit. Here the fragment
            // slides up when shown and slides back down both when it is replaced and when it is
            // popped.
            ft.setCustomAnimations(R.anim.anim_enter_from_bottom, R.anim.anim_exit_to_bottom, R.anim.anim_enter_from_bottom,
                    R.anim.anim_exit_to_bottom);
        } else {
            // Any other value, including null, gets the horizontal slide: forward navigation moves
            // content from right to left, and back navigation reverses it.
            ft.setCustomAnimations(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left, R.anim.anim_enter_from_left,
                    R.anim.anim_exit_to_right);
        }
    }

    public static boolean hasNavigationBar(Resources resources) {
        if (resources == null) {
            return false;
        }
        boolean hasNavigationBar = false;
        // Looks up the framework's own boolean resource by name. getIdentifier returns 0 when the
        // platform has no such resource, and that case is reported as no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        return hasNavigationBar;
    }

    public static void setFullscreenFlags(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            // Makes the status and navigation bars translucent so layout content can extend
            // underneath them.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static void postDelayed(Activity activity, int delay, ActivityUtils.Task task) {
        // Each call starts its own thread, which sleeps for delay milliseconds. Nothing is
        // returned, so a scheduled task cannot be cancelled from here.
        new Thread(() -> ActivityUtils.runDelayed(activity, delay, task)).start();
    }

    private static void runDelayed(Activity activity, int delay, ActivityUtils.Task task) {
        WeakReference<Activity> reference = new WeakReference<>(activity);
        try {
            // If the thread is interrupted while it sleeps, the catch below skips the task without
            // any report.
            Thread.sleep(delay);
            Activity target = reference.get();
            // The task runs on the UI thread only if the reference still yields the activity.
            // Otherwise it is dropped.
            if (target != null)
                target.runOnUiThread(task::run);
        } catch (InterruptedException ignored) {
        }
    }

    public interface Task {
        void run();
    }
}
