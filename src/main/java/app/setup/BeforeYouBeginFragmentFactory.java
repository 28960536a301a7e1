/*
 * Dagger factory that builds a BeforeYouBeginFragment around an AnalyticsTracker. get() fetches a
 * tracker from the provider on each call and returns a new fragment every time. newInstance builds
 * the fragment directly when a tracker is already at hand.
 */
package app.setup;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.setup.fragment.BeforeYouBeginFragment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BeforeYouBeginFragmentFactory implements Factory<BeforeYouBeginFragment> {
  private final Provider<AnalyticsTracker> provider;

  public BeforeYouBeginFragmentFactory(Provider<AnalyticsTracker> provider) {
    this.provider = provider;
  }

  @Override
  public BeforeYouBeginFragment get() {
    return newInstance(provider.get());
  }

  public static BeforeYouBeginFragmentFactory create(Provider<AnalyticsTracker> provider) {
    return new BeforeYouBeginFragmentFactory(provider);
  }

  public static BeforeYouBeginFragment newInstance(AnalyticsTracker analytics) {
    return new BeforeYouBeginFragment(analytics);
  }
}
