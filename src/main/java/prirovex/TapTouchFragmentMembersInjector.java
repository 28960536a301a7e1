/*
 * Fills dependencies into a TapTouchFragment that already exists by writing directly to its
 * viewModelFactory and analytics fields. Because the fragment's class is in another package, both
 * fields must be public for these assignments to compile. injectMembers resolves each provider and
 * calls the matching static setter.
 */
package prirovex;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.taptouch.fragment.TapTouchFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TapTouchFragmentMembersInjector implements MembersInjector<TapTouchFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;

  public TapTouchFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(TapTouchFragment instance) {
    // The view model factory is assigned first, then the tracker; the two writes do not depend on
    // each other.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectSettings(instance, analyticsProvider.get());
  }

  public static void injectViewModelFactory(TapTouchFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Overwrites any existing value without checking it.
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The tracker is stored in the target's analytics field.
   */
  public static void injectSettings(TapTouchFragment instance,
      AnalyticsTracker pagerAdapter) {
    instance.analytics = pagerAdapter;
  }

}
