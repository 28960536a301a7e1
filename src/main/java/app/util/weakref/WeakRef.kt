/*
 * Wraps a WeakReference so the target can be passed around without being kept alive.
 */
package app.util.weakref

import java.lang.ref.WeakReference

class WeakRef<T>(val ref: WeakReference<T>)
