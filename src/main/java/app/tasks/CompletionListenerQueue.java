package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A queue of CompletionListeners that can be dispatch to its listeners.
 *
 * @param <ResultT> The result type of the task.
 */
final class CompletionListenerQueue<ResultT> {
    private final Object lock = new Object();
    /**
     * Created lazily on the first enqueue; a null queue means nothing was ever registered.
     */
    private Queue<CompletionListener<ResultT>> queue;
    /**
     * Guards against reentry: a listener added from inside a callback is drained by the loop
     * already running, not by a nested dispatch.
     */
    private boolean running;

    public CompletionListenerQueue() {
    }

    /**
     * Dispatches a task completion to all its listeners.
     *
     * @param task The task to dispatch.
     */
    public final void dispatch(Task<ResultT> task) {
        CompletionListener<ResultT> listener;
        synchronized (lock) {
            if (queue == null || running) {
                return;
            }
            running = true;
        }
        // Each listener is polled off, so it runs at most once; the lock is released before
        // onComplete so callbacks can enqueue freely.
        while (true) {
            synchronized (lock) {
                listener = queue.poll();
                if (listener == null) {
                    // Cleared under the same lock as enqueue, so a listener added just before this
                    // point is still polled by the loop.
                    running = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }

    /**
     * Adds a new listener to the queue.
     *
     * @param listener The CompletionListener to add to the queue.
     */
    public final void enqueue(CompletionListener<ResultT> listener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(listener);
        }
    }
}
