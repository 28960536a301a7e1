package app.tasks;

import app.util.Preconditions;

import java.util.concurrent.Executor;

/** Default implementation of Task. */
final class TaskImpl<ResultT> extends Task<ResultT> {
    private final Object lock = new Object();
    private final CompletionListenerQueue<ResultT> completionListeners = new CompletionListenerQueue<>();
    /**
     * Set once, under the lock, by a set or trySet call; it never goes back to false.
     */
    private boolean complete;
    private ResultT result;
    private Exception exception;

    public TaskImpl() {
    }

    /** Checks whether the task is completed. Will throw an exception if it has not completed. */
    private final void checkComplete() {
        // Called with the lock held, so complete is read consistently with result and exception.
        Preconditions.checkState(complete, "Task is not yet complete");
    }

    /**
     * Checks whether the task is not yet completed. Will throw an exception if it is completed.
     */
    private final void checkNotComplete() {
        Preconditions.checkState(!complete, "Task is already complete");
    }

    /** Dispatches completion if the task has completed. */
    private final void dispatchIfComplete() {
        synchronized (lock) {
            // Listeners added before completion stay queued until a set call dispatches them.
            if (!complete)
                return;
        }

        // Called outside the lock, so listener callbacks never run while this task's lock is held.
        completionListeners.dispatch(this);
    }

    @Override
    public final Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
        return this;
    }

    @Override
    public final Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        // Enqueue before the completion check so a completion in between is not missed: either
        // this check or the setter's dispatch drains the listener.
        completionListeners.enqueue(new OnFailureCompletionListener<>(executor, listener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        return this;
    }

    @Override
    public final Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        completionListeners.enqueue(new OnSuccessCompletionListener<>(executor, listener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public final ResultT getResult() {
        synchronized (lock) {
            checkComplete();

            if (exception != null) {
                // A failure is reported only through this wrapper; a null exception passed to
                // setException is treated as success.
                throw new TaskRuntimeException(exception);
            }

            // May legitimately be null on success.
            return result;
        }
    }

    /**
     * Returns whether the task has completed, either successfully or with an error.
     *
     * @return True if the task is complete, false otherwise.
     */
    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    /**
     * Returns true if the task has completed successfully. False if it has any kind of error.
     *
     * @return True if the task completed successfully.
     */

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /**
     * Complete this task. If the task has already been completed in any way, an exception is thrown.
     *
     * @param exception The exception that caused the task to fail.
     */
    public final void setException(Exception exception) {
        synchronized (lock) {
            // Throws IllegalStateException if the task is already complete, so a task is completed
            // at most once.
            checkNotComplete();
            complete = true;
            this.exception = exception;
        }

        // Dispatch happens after the lock is released, on the completing thread.
        completionListeners.dispatch(this);
    }

    /**
     * Complete this task. If the task has already been completed in any way, an exception is thrown.
     *
     * @param result The result to assign to the task.
     */
    public final void setResult(ResultT result) {
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            this.result = result;
        }

        completionListeners.dispatch(this);
    }

    /**
     * Attempts to complete the task with an error.
     *
     * @param exception The error that should be reported.
     * @return True if the task was successfully completed, or false if the task was already
     *     complete.
     */
    public final boolean trySetException(Exception exception) {
        synchronized (lock) {
            // Losing a race is reported as false instead of throwing.
            if (complete) {
                return false;
            }

            complete = true;
            this.exception = exception;
        }
        completionListeners.dispatch(this);
        return true;
    }

    /**
     * Attempts to complete the task with a result.
     *
     * @param result The result that should be provided.
     * @return True if the task was successfully completed, or false if the task was already
     *     complete.
     */
    public final boolean trySetResult(ResultT result) {
        synchronized (lock) {
            if (complete) {
                return false;
            }

            complete = true;
            this.result = result;
        }
        completionListeners.dispatch(this);
        return true;
    }
}
