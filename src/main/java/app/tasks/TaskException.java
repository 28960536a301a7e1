package app.tasks;

/** A task has failed with an exception. */
public abstract class TaskException extends RuntimeException {

    /**
     * Base for unchecked task failures; callers need not declare it.
     */
    public TaskException(String message) {
        super(message);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
