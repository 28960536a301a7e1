package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work (network calls) off the main thread and hands results back to it.
 */
public class TaskRunner {
    /**
     * A cached pool adds a thread whenever none is idle, so background tasks run side by side, in
     * no set order.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();

    private TaskRunner() {
    }

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }

    /**
     * Posts to the main looper, also when already on the main thread, so the task never runs
     * inside the caller's stack.
     */
    public static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
