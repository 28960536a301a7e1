/*
 * Builds a main-thread dispatcher once when this file is initialized, backed by an asynchronous
 * Handler. createHandler chooses how to build that Handler based on the API level, and any failure
 * leaves the dispatcher null.
 */
package dispatch.android

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/**
 * Catching Throwable means any failure in creating the looper, handler or dispatcher yields null
 * instead of throwing from static initialization.
 */
private val mainDispatcher: HandlerDispatcherBase? =
        try {
            HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
        } catch (e: Throwable) {
            null
        }

fun createHandler(looper: Looper, async: Boolean): Handler {
    // Example: with async false, or on API 15, a plain synchronous Handler is returned.
    if (!async || Build.VERSION.SDK_INT < 16) {
        return Handler(looper)
    }

    // On API 28 and later, the static Handler.createAsync is called through reflection.
    if (Build.VERSION.SDK_INT >= 28) {
        val method: Method = Handler::class.java.getDeclaredMethod("createAsync",
                Looper::class.java)
        val invoke: Any? = method.invoke(null, looper)
        return invoke as Handler
    } else {

        // Below API 28, a three-argument constructor with async set to true is used. If that
        // constructor is missing, the code falls back to a synchronous Handler, and other
        // reflection errors propagate.
        return try {
            val constructor =
                    Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
            constructor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
