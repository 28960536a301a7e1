package com.mimero.iqbudsapp.application;

import ab.c_2;

import app.diagnostics.ActivityStateLogger;

public final class IQBudsApplicationInjector implements za.a_2<IQBudsApplication> {
  /**
   * Field injection helper; it writes package-private fields directly, so these fields must stay
   * non-private.
   */
  public static void injectLifecycleCallbacks(IQBudsApplication instance,
      ActivityStateLogger lifecycleCallbacks) {
    instance.lifecycleCallbacks = lifecycleCallbacks;
  }

  public static void injectDispatchingInjector(IQBudsApplication instance,
      c_2<Object> dispatchingInjector) {
    instance.injector = dispatchingInjector;
  }
}
