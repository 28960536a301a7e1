package app.tasks;

/** Exposes a way to notify listeners a task has succeeded. */
final class SuccessNotifier<TResult> implements Runnable {
    final OnSuccessCompletionListener<TResult> parent;
    final Task<TResult> task;

    /**
     * Constructs a SuccessNotifier to notify listeners of the result.
     *
     * @param parent OnSuccessCompletionListener holding the listener.
     * @param task The task that has completed.
     */
    SuccessNotifier(OnSuccessCompletionListener<TResult> parent, Task<TResult> task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public final void run() {
        // Holds the listener's lock while the callback runs, so a long callback blocks other code
        // that takes the same lock.
        synchronized (parent.lock) {
            if (parent.listener != null) {
                // Called only after the completion listener has checked isSuccessful, so getResult
                // does not throw here.
                parent.listener.onSuccess(task.getResult());
            }
        }
    }
}
