package app.tasks;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation.
 *
 * Operations can either succeed with a result or fail with an error. Use the Task class to attach
 * listeners to handle the result or error edge cases. This class exposes several methods to check
 * the outcome of an operation. Most methods have variations allowing how callbacks are invoked.
 *
 * @param <ResultT> The type of the result.
 */
public abstract class Task<ResultT> {

    /**
     * Adds a listener that is called if the Task completes and has an exception to report. This
     * method is like {@link #addOnFailureListener(Executor, OnFailureListener)} specifying a
     * {@link TaskExecutors#MAIN_THREAD}.
     *
     * @param listener The listener to be called if the Task fails.
     * @return This Task.
     */
    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);

    /**
     * Adds a listener that gets called if the Task completes and has an exception to report.
     *
     * @param executor The executor to run the listener on.
     * @param listener The listener to be called if the Task fails.
     * @return This Task.
     */
    public abstract Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener);

    /**
     * Adds a listener that is called if the Task completes successfully. This method is like
     * {@link #addOnSuccessListener(Executor, OnSuccessListener)} specifying a
     * {@link TaskExecutors#MAIN_THREAD}.
     *
     * @param listener The listener to be called if the Task succeeds.
     * @return This Task.
     */
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);

    /**
     * Adds a listener that gets called if the Task completes successfully.
     *
     * @param executor The executor to run the listener on.
     * @param listener The listener to be called if the Task succeeds.
     * @return This Task.
     */
    public abstract Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener);

    /**
     * Returns the exception that caused the Task to fail. Returns null if the Task is not yet
     * complete, or completed successfully.
     *
     * @return The exception that caused the failure, or null if there was none.
     */
    public abstract Exception getException();

    /**
     * Returns the result of this task. If the task failed, a TaskRuntimeException wrapping its
     * exception is thrown.
     *
     * @return The result of the task.
     * @throws TaskRuntimeException If this task failed.
     */
    public abstract ResultT getResult();

    /**
     * Returns whether the task has completed, either successfully or with an error.
     *
     * @return True if the task is complete, false otherwise.
     */
    public abstract boolean isComplete();

    /**
     * Returns true if the task has completed successfully. False if it has any kind of error.
     *
     * @return True if the task completed successfully.
     */
    public abstract boolean isSuccessful();
}
