package app.tasks;

import java.util.concurrent.Executor;

/** Runs commands directly on the calling thread. */
final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        // Runs inline, so any exception thrown by the runnable reaches the caller of execute.
        r.run();
    }
}
