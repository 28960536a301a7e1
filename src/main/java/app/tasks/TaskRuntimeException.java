package app.tasks;

/** The result of a task failed, thrown only through getResult(). */
public class TaskRuntimeException extends TaskException {

    /**
     * Wraps the stored failure so it can escape getResult, which declares no checked exception.
     */
    public TaskRuntimeException(Throwable cause) {
        super(cause);
    }
}
