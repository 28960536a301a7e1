package app.util.weakref

import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Future

private val defaultErrorHandler: (Throwable) -> Unit = PrintErrorHandler

/**
 * Runs the task on a background thread with only a weak reference to the target;
 * a failure is passed to [onError].
 */
fun<T> submitWeak(target: T, onError: ((Throwable) -> Unit)? = defaultErrorHandler, task: (WeakRef<T>) -> Unit) : Future<Unit> {
    // Only the weak reference reaches the task, so the target can be collected while it runs.
    val weakRef = WeakRef(WeakReference(target))
    return BackgroundExecutor.submit {
        try {
            task(weakRef)
        } catch (err: Throwable) {
           onError?.invoke(err)
        }
    }
}

/**
 * Runs the action on the main thread if the referenced object is still alive.
 */
fun<T> WeakRef<T>.runIfAlive(action: (T) -> Unit) : Boolean {
    val unwrapped = ref.get()
    if(unwrapped != null) {
        // Runs inline on the main thread; otherwise posts, so the action runs later, holding a
        // strong reference until then.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            action(unwrapped)
        } else {
            UIThread.handler.post { action(unwrapped) }
        }
        return true
    }
    return false
}
