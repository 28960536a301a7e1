/*
 * An Executor that posts each runnable to the main Looper's queue, so the work runs later on the
 * main thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Run a task on the application's main thread. */
final class MainThreadExecutor implements Executor {
    private final Handler handler;

    public MainThreadExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable runnable) {
        // post() returns at once, even when called from the main thread itself.
        handler.post(runnable);
    }
}
