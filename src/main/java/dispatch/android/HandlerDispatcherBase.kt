/*
 * Sealed MainCoroutineDispatcher base; HandlerDispatcher is its concrete subclass.
 */
package dispatch.android

import kotlinx.coroutines.MainCoroutineDispatcher

sealed class HandlerDispatcherBase : MainCoroutineDispatcher()
