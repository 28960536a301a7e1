package app.tasks;

import java.util.concurrent.Executor;

/**
 * Notifies a listener with successful events.
 *
 * @param <TResult> The result type of the task.
 */
final class OnSuccessCompletionListener<TResult> implements CompletionListener<TResult> {
    final Object lock = new Object();
    private final Executor executor;
    final OnSuccessListener<? super TResult> listener;

    /**
     * Constructs an OnSuccessCompletionListener with a given listener and executor.
     *
     * @param executor The executor to run the listener on.
     * @param listener The listener to be notified.
     */
    public OnSuccessCompletionListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Each listener sees every completion and filters it here; a failed task is meant for the
        // failure listeners.
        if (!task.isSuccessful()) {
            return;
        }
        synchronized (lock) {
            if (listener == null) {
                // No listener registered, nothing to actually do
                return;
            }
        }
        // Notification is handed to the executor, so with the main thread executor onSuccess runs
        // later, not inside dispatch.
        executor.execute(new SuccessNotifier<>(this, task));
    }
}
