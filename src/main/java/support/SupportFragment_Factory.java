/*
 * Builds a SupportFragment from a ViewModelProvider.Factory and an AnalyticsTracker, each drawn
 * from its own provider when get is called. create only stores the two providers; newInstance
 * builds directly from ready values.
 */
package support;

import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;

import com.mimero.iqbudsapp.ui.support.fragment.SupportFragment;

import app.analytics.AnalyticsTracker;

public final class SupportFragment_Factory implements Factory<SupportFragment> {
  private final javax.inject.Provider<ViewModelProvider.Factory> factoryProvider;

  private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;

  public SupportFragment_Factory(
      javax.inject.Provider<ViewModelProvider.Factory> factoryProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.factoryProvider = factoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static SupportFragment_Factory create(
      javax.inject.Provider<ViewModelProvider.Factory> factoryProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new SupportFragment_Factory(factoryProvider, analyticsTrackerProvider);
  }

  public static SupportFragment newInstance(ViewModelProvider.Factory factory,
      AnalyticsTracker analyticsTracker) {
    return new SupportFragment(factory, analyticsTracker);
  }

  @Override
  public SupportFragment get() {
    // Providers are read in constructor-argument order, view-model factory first, and again on
    // each call, so no fragment is cached here.
    return newInstance(factoryProvider.get(), analyticsTrackerProvider.get());
  }
}
