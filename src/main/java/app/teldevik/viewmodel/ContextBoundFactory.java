/*
 * Creates BudsStatusViewModel objects for dependency injection, passing the Context taken from the
 * stored provider straight to the constructor.
 */
package app.teldevik.viewmodel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextBoundFactory implements Factory<BudsStatusViewModel> {
  private final Provider<Context> contextProvider;

  public ContextBoundFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextBoundFactory create(Provider<Context> contextProvider) {
    return new ContextBoundFactory(contextProvider);
  }

  public static BudsStatusViewModel newInstance(Context context) {
    return new BudsStatusViewModel(context);
  }

  @Override
  public BudsStatusViewModel get() {
    // Each call asks the provider for a Context and wraps it in a newly constructed view model.
    return newInstance(contextProvider.get());
  }
}
