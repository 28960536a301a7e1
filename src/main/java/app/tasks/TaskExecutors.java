package app.tasks;

import java.util.concurrent.Executor;

/**
 * List of executors that can be used with {@link Task#addOnSuccessListener(Executor, OnSuccessListener)}
 * and other listeners.
 */
public final class TaskExecutors {

    /** An executor that runs code on the app's main thread. */
    public static final Executor MAIN_THREAD = new MainThreadExecutor();

    /**
     * An executor that runs code synchronously on the calling thread.
     */
    static final Executor DIRECT_EXECUTOR = new DirectExecutor();
}
