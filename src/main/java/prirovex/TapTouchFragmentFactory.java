/*
 * Creates TapTouchFragment objects for dependency injection by passing a ViewModelProvider.Factory
 * and an AnalyticsTracker to the fragment's constructor. get resolves both providers, and
 * newInstance accepts ready-made values in the same order.
 */
package prirovex;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.taptouch.fragment.TapTouchFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TapTouchFragmentFactory implements Factory<TapTouchFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  /**
   * Despite its name, this supplies the AnalyticsTracker, the second constructor argument.
   */
  private final Provider<AnalyticsTracker> sessionProvider;

  public TapTouchFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> sessionProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.sessionProvider = sessionProvider;
  }

  public static TapTouchFragmentFactory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> sessionProvider) {
    return new TapTouchFragmentFactory(viewModelFactoryProvider, sessionProvider);
  }

  public static TapTouchFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      AnalyticsTracker session) {
    return new TapTouchFragment(viewModelFactory, session);
  }

  @Override
  public TapTouchFragment get() {
    // Every call resolves both providers and constructs a new fragment.
    return newInstance(viewModelFactoryProvider.get(), sessionProvider.get());
  }
}
