package com.mimero.iqbudsapp.base;

import injection.DaggerFragmentInjectionFactory;

public final class InjectingNavHostFragmentInjector implements za.a_2<InjectingNavHostFragment> {
  /**
   * Writes the factory straight into the fragment field, which therefore has to stay accessible
   * from this package.
   */
  public static void injectNavigator(InjectingNavHostFragment instance, DaggerFragmentInjectionFactory navigator) {
    instance.daggerPriroVexFactory = navigator;
  }
}
