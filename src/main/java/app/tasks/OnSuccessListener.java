package app.tasks;

/**
 * A public interface to be notified when a {@link Task} succeeds.
 *
 * @param <ResultT> The result type.
 */
public interface OnSuccessListener<ResultT> {
    /**
     * Called for tasks that have succeeded. Is not called on failure.
     *
     * @param result The result of the task.
     */
    void onSuccess(ResultT result);
}
