/*
 * Keeps an Android broadcast receiver registered for one IntentFilter while the registry is active
 * or has listeners, and unregisters it once neither holds. Subclasses handle intents in onReceive
 * and pass state to listeners through notifyListeners. Public methods synchronize on the instance,
 * so listener changes, activation and notification run one at a time.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import j5.m_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BroadcastListenerRegistry<StateT> {
  protected final Set<StateListener<StateT>> listeners = new HashSet<>();
  protected final j5.a_2 manager;
  private ListenerReceiver receiver = null;
  private final Context context;
  private final IntentFilter intentFilter;

  private volatile boolean active = false;

  protected BroadcastListenerRegistry(j5.a_2 manager, IntentFilter intentFilter, Context context) {
    this.manager = manager;
    this.intentFilter = intentFilter;
    this.context = l5.a_2.a(context);
  }

  protected abstract void onReceive(Context context, Intent intent);

  public final synchronized void notifyListeners(StateT state) {
    // Iterate over a copy so listeners may unregister while being notified
    Set<StateListener<StateT>> listenersCopy = new HashSet(listeners);
    // HashSet gives no fixed order, so listeners may be called in any order.
    Iterator<StateListener<StateT>> iter = listenersCopy.iterator();

    while(iter.hasNext()) {
      StateListener<StateT> listener = iter.next();
      listener.onStateChanged(state);
    }
  }

  public final synchronized void addListener(StateListener<StateT> listener) {
    manager.f("registerListener");
    m_2.b(listener, "Registered Play Core listener should not be null.");
    // A listener already in the set is not added again, so it is notified once per state.
    listeners.add(listener);
    updateReceiver();
  }

  public final synchronized void setActive(boolean active) {
    this.active = active;
    updateReceiver();
  }

  public final synchronized boolean isReceiverRegistered() {
    return receiver != null;
  }

  // Keeps the broadcast receiver registered only while active or while listeners exist
  private final void updateReceiver() {
    // The null check keeps repeated calls from registering a second receiver.
    if ((active || !listeners.isEmpty()) && receiver == null) {
      receiver = new ListenerReceiver(this);
      context.registerReceiver(receiver, intentFilter);
    }

    if (!active && listeners.isEmpty() && receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }

  }
}
