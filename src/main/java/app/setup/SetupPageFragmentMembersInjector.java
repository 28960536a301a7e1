/*
 * Dagger members injector that sets the analytics field of a SetupPageFragment to a tracker taken
 * from the provider. The static injectAnalytics assigns the field directly, so that field must
 * stay accessible from this class.
 */
package app.setup;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.setup.fragment.SetupPageFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SetupPageFragmentMembersInjector implements MembersInjector<SetupPageFragment> {
  private final Provider<AnalyticsTracker> analyticsProvider;

  public SetupPageFragmentMembersInjector(Provider<AnalyticsTracker> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(SetupPageFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(SetupPageFragment instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
