package app.tasks;

/**
 * A Task creator that lets you control the Task's completion.
 *
 * @param <ResultT> The type of the task result.
 */
public final class TaskCompletionSource<ResultT> {
    /**
     * Completion state is kept here, and callers receive it only through the read-only Task view.
     */
    private final TaskImpl<ResultT> source = new TaskImpl<>();

    /**
     * Gets the backing TaskImpl.
     *
     * @return The TaskImpl that is controlled by this TaskCompletionSource.
     */

    public final Task<ResultT> getTask() {
        return source;
    }

    /**
     * Complete this task.
     * If the task has already been completed in any way, an exception is thrown.
     *
     * @param exception The exception that caused the task to fail.
     */
    public final void setException(Exception exception) {
        // Throws IllegalStateException if the task is already complete; use trySetException when
        // several producers race.
        source.setException(exception);
    }

    /**
     * Complete this task.
     * If the task has already been completed in any way, an exception is thrown.
     *
     * @param result The result to assign to the task.
     */
    public final void setResult(ResultT result) {
        // Throws IllegalStateException if the task is already complete; use trySetResult when
        // several producers race.
        source.setResult(result);
    }

    /**
     * Attempts to complete the task with an error. Does nothing if the task was already complete.
     *
     * @param exception The error that should be reported.
     */
    public final void trySetException(Exception exception) {
        // The boolean returned by TaskImpl is dropped, so callers cannot tell whether this call
        // won.
        source.trySetException(exception);
    }

    /**
     * Attempts to complete the task with a result. Does nothing if the task was already complete.
     *
     * @param result The result that should be provided.
     */
    public final void trySetResult(ResultT result) {
        // The boolean returned by TaskImpl is dropped, so callers cannot tell whether this call
        // won.
        source.trySetResult(result);
    }
}
