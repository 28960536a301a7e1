/*
 * Dagger members injector that sets InjectingNavHostFragment.daggerPriroVexFactory, calling its
 * provider each time injectMembers runs. The field is assigned directly, so it cannot be private.
 */
package com.mimero.iqbudsapp.base;

import di.DaggerPriroVexFactory;
import javax.inject.Provider;

public final class InjectingNavHostFragmentInjector implements dagger.MembersInjector<InjectingNavHostFragment> {
  private final Provider<DaggerPriroVexFactory> navigatorProvider;

  public InjectingNavHostFragmentInjector(Provider<DaggerPriroVexFactory> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public void injectMembers(InjectingNavHostFragment instance) {
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectNavigator(InjectingNavHostFragment instance, DaggerPriroVexFactory navigator) {
    instance.daggerPriroVexFactory = navigator;
  }
}
