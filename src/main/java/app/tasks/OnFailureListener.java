package app.tasks;

/**
 * A public interface to be notified when a {@link Task} fails.
 */
public interface OnFailureListener {
    /**
     * Called for tasks that has failed. Is not called on success.
     *
     * @param e An {@link Exception} that describes why the task failed.
     */
    void onFailure(Exception e);
}
