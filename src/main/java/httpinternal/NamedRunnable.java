package httpinternal;

public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        // The name is formatted once, at construction, and not again on each run.
        this.name = Formatting.format(format, args);
    }

    // Runs under this task's name and restores the thread's previous name afterwards.
    @Override // java.lang.Runnable
    public final void run() {
        String name = Thread.currentThread().getName();
        Thread.currentThread().setName(this.name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(name);
        }
    }

    /**
     * Subclasses put their work here. Because run() is final, the thread renaming always wraps it.
     */
    protected abstract void execute();
}
