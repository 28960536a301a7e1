/*
 * Builds CongratulationsFragment objects for Dagger from one AnalyticsTracker provider. create
 * wraps the provider, get asks it for a value each time it is called, and newInstance hands that
 * value to the fragment constructor.
 */
package app.setup;

import com.mimero.iqbudsapp.ui.setup.fragment.CongratulationsFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CongratulationsFragmentFactory implements Factory<CongratulationsFragment> {
  private final Provider<AnalyticsTracker> repositoryProvider;

  public CongratulationsFragmentFactory(Provider<AnalyticsTracker> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CongratulationsFragment get() {
    return newInstance(repositoryProvider.get());
  }

  public static CongratulationsFragmentFactory create(Provider<AnalyticsTracker> repositoryProvider) {
    return new CongratulationsFragmentFactory(repositoryProvider);
  }

  /**
   * Usable directly by callers that already hold the tracker.
   */
  public static CongratulationsFragment newInstance(AnalyticsTracker repository) {
    return new CongratulationsFragment(repository);
  }
}
