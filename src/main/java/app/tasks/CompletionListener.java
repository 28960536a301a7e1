package app.tasks;

/**
 * A Task completion listener.
 *
 * @param <TResult> The result type of the task.
 */
interface CompletionListener<TResult> {

    /**
     * Generic callback for task completion. Checking whether a task is successful or failed should
     * be done in the implementation using the task instance.
     *
     * @param task The completed task.
     */
    void onComplete(Task<TResult> task);
}
