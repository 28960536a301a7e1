package app.tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Block the current thread until a Task completes and a result can be retrieved. This uses success
 * and failure callbacks to raise the signal.
 */
final class AwaitListener implements OnSuccessListener, OnFailureListener {
    private final CountDownLatch latch;

    AwaitListener(byte[] ignored) {
        // A count of one: the first success or failure callback releases the waiter, and later
        // calls do nothing.
        this.latch = new CountDownLatch(1);
    }

    /** Blocks until a result is complete or errored. */
    public final void await() throws InterruptedException {
        latch.await();
    }

    @Override
    public final void onFailure(Exception exception) {
        latch.countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        latch.countDown();
    }
}
