/*
 * Contract that pairs an enabled flag with a callback taking an event and an optional throwable,
 * which may be null.
 */
package app.error;

import javax.annotation.Nullable;

import events.Event;

public interface ErrorListener {
  boolean isEnabled();

  void onError(Event<Object> event, @Nullable Throwable e);
}
