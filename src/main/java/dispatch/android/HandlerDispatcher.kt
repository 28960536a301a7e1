/*
 * Coroutine dispatcher that runs blocks by posting them to an Android Handler. The plain instance
 * always posts. Its immediate variant runs a block inline when the caller is already on the
 * handler's looper thread. Equality and hashing depend only on the handler's identity.
 */
package dispatch.android

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

class HandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val isImmediate: Boolean
) : HandlerDispatcherBase() {
    constructor(
        handler: Handler,
        name: String? = null
    ) : this(handler, name, false)

    /**
     * Enqueues the block at the end of the handler's queue. The boolean result of post is ignored.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // Example: the immediate instance called on the thread of the handler's looper gets false,
        // so the block runs inline. The non-immediate instance always gets true.
        return !isImmediate || Looper.myLooper() != handler.looper
    }

    // The immediate variant is created once and cached
    @Volatile
    private var _immediate: HandlerDispatcher? = if (isImmediate) this else null

    /**
     * _immediate is initialized before this property. For an immediate instance it is this, so
     * that instance's immediate is itself. Otherwise a new immediate instance is created when this
     * one is constructed.
     */
    override val immediate: HandlerDispatcher = _immediate
        ?: HandlerDispatcher(handler, name, true).also { _immediate = it }

    /**
     * Name and isImmediate are ignored, so a dispatcher and its immediate variant compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is HandlerDispatcher && other.handler === handler

    override fun hashCode(): Int = System.identityHashCode(handler)

    /**
     * A non-null result from MainCoroutineDispatcher's toStringInternalImpl takes precedence.
     * Otherwise the name, or else the handler, is used, with ".immediate" added for the immediate
     * variant.
     */
    override fun toString(): String {
        var str = toStringInternalImpl()
        if (str != null) return str
        str = name ?: handler.toString()
        return if (isImmediate) "$str.immediate" else str
    }
}
