package app.tasks;

/** Exposes a way to notify listeners a task has failed. */
final class FailureNotifier<TResult> implements Runnable {
    final OnFailureCompletionListener<TResult> parent;
    final Task<TResult> task;

    /**
     * Constructs a FailureNotifier to notify the listener of the error.
     *
     * @param parent OnFailureCompletionListener holding the listener.
     * @param task The task that has errored.
     */
    FailureNotifier(OnFailureCompletionListener<TResult> parent, Task<TResult> task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public final void run() {
        // Holds the listener's lock while the callback runs, so a long callback blocks other code
        // that takes the same lock.
        synchronized (parent.lock) {
            if (parent.listener != null) {
                // Runs on the chosen executor, possibly after the task has already finished
                // dispatching its listeners.
                parent.listener.onFailure(task.getException());
            }
        }
    }
}
