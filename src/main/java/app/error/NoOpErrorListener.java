/*
 * Error listener that always reports itself as disabled and does nothing with any event or
 * throwable it is given.
 */
package app.error;

import javax.annotation.Nullable;

import events.Event;

public class NoOpErrorListener implements ErrorListener {
  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public void onError(Event<Object> event, @Nullable Throwable e) {
  }
}
