package app.setup;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.setup.fragment.SetupPageFragment;

import dagger.MembersInjector;

/**
 * Sets the analytics field directly, with no null check.
 */
public final class SetupPageFragmentMembersInjector implements MembersInjector<SetupPageFragment> {
  public static void injectAnalytics(SetupPageFragment instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
