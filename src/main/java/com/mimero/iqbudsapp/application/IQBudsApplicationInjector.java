/*
 * Dagger members injector for IQBudsApplication. It holds providers for the activity lifecycle
 * logger and the dispatching Android injector. injectMembers takes one value from each provider
 * and writes it straight into the application's package-private fields. The static inject methods
 * let each field be set on its own.
 */
package com.mimero.iqbudsapp.application;

import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

import app.diagnostics.ActivityStateLogger;

public final class IQBudsApplicationInjector implements dagger.MembersInjector<IQBudsApplication> {
  private final Provider<ActivityStateLogger> lifecycleCallbacksProvider;

  private final Provider<DispatchingAndroidInjector<Object>> dispatchingInjectorProvider;

  public IQBudsApplicationInjector(Provider<ActivityStateLogger> lifecycleCallbacksProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingInjectorProvider) {
    this.lifecycleCallbacksProvider = lifecycleCallbacksProvider;
    this.dispatchingInjectorProvider = dispatchingInjectorProvider;
  }

  @Override
  public void injectMembers(IQBudsApplication instance) {
    // Both providers are queried on every injectMembers call. Whether the same instances come back
    // depends on the providers passed in.
    injectLifecycleCallbacks(instance, lifecycleCallbacksProvider.get());
    injectDispatchingInjector(instance, dispatchingInjectorProvider.get());
  }

  public static void injectLifecycleCallbacks(IQBudsApplication instance,
      ActivityStateLogger lifecycleCallbacks) {
    instance.lifecycleCallbacks = lifecycleCallbacks;
  }

  public static void injectDispatchingInjector(IQBudsApplication instance,
      DispatchingAndroidInjector<Object> dispatchingInjector) {
    instance.injector = dispatchingInjector;
  }
}
