package app.tasks;

import java.util.concurrent.Executor;

/**
 * Notifies with onFailure events.
 *
 * @param <TResult> The result type of the task.
 */
final class OnFailureCompletionListener<TResult> implements CompletionListener<TResult> {
    final Object lock = new Object();
    private final Executor executor;
    final OnFailureListener listener;

    /**
     * Construct an OnFailureCompletion listener with a given listener and executor.
     *
     * @param executor The executor to run the listener on
     * @param listener The listener to be notified
     */
    public OnFailureCompletionListener(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Each listener sees every completion and filters it here; a successful task is meant for
        // the success listeners.
        if (task.isSuccessful()) {
            // Do nothing if the Task was successful
            return;
        }
        synchronized (lock) {
            if (listener == null) {
                // No listener registered, nothing to actually do
                return;
            }
        }
        // Notification is handed to the executor, so with the main thread executor onFailure runs
        // later, not inside dispatch.
        executor.execute(new FailureNotifier<>(this, task));
    }
}
