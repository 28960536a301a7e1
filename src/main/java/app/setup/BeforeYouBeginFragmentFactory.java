package app.setup;

import app.analytics.AnalyticsTracker;

import com.mimero.iqbudsapp.ui.setup.fragment.BeforeYouBeginFragment;

import factories.InstanceFactory;
import providers.InstanceProvider;

/**
 * Provider-backed factory. get() asks the provider each time and builds a new fragment on every
 * call.
 */
public final class BeforeYouBeginFragmentFactory implements InstanceFactory<BeforeYouBeginFragment> {
  private final InstanceProvider<AnalyticsTracker> provider;

  public BeforeYouBeginFragmentFactory(InstanceProvider<AnalyticsTracker> provider) {
    this.provider = provider;
  }

  @Override
  public BeforeYouBeginFragment get() {
    // A provider returning null passes null straight to the fragment constructor.
    return newInstance(provider.get());
  }

  public static BeforeYouBeginFragmentFactory create(InstanceProvider<AnalyticsTracker> provider) {
    return new BeforeYouBeginFragmentFactory(provider);
  }

  public static BeforeYouBeginFragment newInstance(AnalyticsTracker analytics) {
    return new BeforeYouBeginFragment(analytics);
  }
}
