package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits, for up to 10 s, until a condition holds while the main looper runs: the buds' link and the
 * stand-in servers answer on threads of their own, and their answers reach the app through it.
 */
public final class Await {

    private Await() {
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the deadline, so one still false after 10 s
        // fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
