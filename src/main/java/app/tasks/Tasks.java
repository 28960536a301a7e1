package app.tasks;

import app.util.Preconditions;

import java.util.concurrent.ExecutionException;

/** Utilities related to building Tasks. */
public final class Tasks {

    /** Gets the result of a task, or throw the exception. */
    private static <ResultT> ResultT getResultOrThrow(Task<ResultT> task) throws ExecutionException {
        // Only a completed task reaches this helper, so a task that is not successful has failed.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        // Throw a descriptive exception on failures.
        throw new ExecutionException(task.getException());
    }

    /**
     * Returns a {@link Task} which has completed with the given exception.
     *
     * @param exception The exception that caused the task to fail.
     * @param <ResultT> The type of the result of this Task.
     * @return A new {@link Task} which has completed with the given exception.
     */
    public static <ResultT> Task<ResultT> forException(Exception exception) {
        // Completed before it is returned, so listeners added later are dispatched at once on the
        // adding thread.
        TaskImpl<ResultT> source = new TaskImpl<>();
        source.setException(exception);
        return source;
    }

    /**
     * Returns a {@link Task} which has completed with the given value.
     *
     * @param result The value to assign to the Task.
     * @param <ResultT> The type of the result of this Task.
     * @return A new {@link Task} which has completed successfully.
     */
    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        // A null result is allowed and still counts as success, since success means only that no
        // exception is set.
        TaskImpl<ResultT> source = new TaskImpl<>();
        source.setResult(result);
        return source;
    }

    /** Adds the necessary listeners to a Task to notify an AwaitListener for synchronization. */
    private static void addAwaitListener(Task<?> task, AwaitListener listener) {
        // The direct executor runs the countdown on the completing thread, so the main thread is
        // not needed to wake a waiter.
        task.addOnSuccessListener(TaskExecutors.DIRECT_EXECUTOR, listener);
        task.addOnFailureListener(TaskExecutors.DIRECT_EXECUTOR, listener);
    }

    /**
     * Synchronize the execution until the provided task is complete, and get its result.
     *
     * @param task The task we want to block the execution on.
     * @param <ResultT> The return type of the method.
     * @return The result of the task.
     * @throws InterruptedException If the current thread got interrupted while waiting for the
     *     task.
     * @throws ExecutionException If the task fails, wrapping that failure's exception.
     */
    public static <ResultT> ResultT await(Task<ResultT> task)
            throws InterruptedException, ExecutionException {
        Preconditions.checkNotNull(task, "Task must not be null");

        // Fast path: returns without a latch, which also avoids blocking when called from the
        // thread that would complete the task.
        if (task.isComplete()) {
            return getResultOrThrow(task);
        }

        // A completion that happens between the check above and registration is still seen,
        // because enqueue dispatches once the task is complete.
        AwaitListener listener = new AwaitListener(null);
        addAwaitListener(task, listener);
        // Blocks with no timeout; if the task never completes, this thread waits until it is
        // interrupted.
        listener.await();

        return getResultOrThrow(task);
    }
}
