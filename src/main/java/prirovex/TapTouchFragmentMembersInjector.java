package prirovex;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsTracker;

import dagger.MembersInjector;

/**
 * These static helpers write directly into the target's fields, so those fields must stay
 * accessible from this package.
 */
public final class TapTouchFragmentMembersInjector implements MembersInjector<InjectionTarget> {
  public static void injectViewModelFactory(InjectionTarget instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModel = viewModelFactory;
  }

  /**
   * The tracker is stored in the target's pagerAdapter field.
   */
  public static void injectSettings(InjectionTarget instance,
      AnalyticsTracker pagerAdapter) {
    instance.pagerAdapter = pagerAdapter;
  }

}
