/*
 * Builds TapControlsFragment objects for Dagger from one AnalyticsTracker provider. create wraps
 * the provider, get asks it for a value each time, and newInstance passes it to the fragment
 * constructor.
 */
package app.setup;

import com.mimero.iqbudsapp.ui.setup.fragment.TapControlsFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TapControlsFragmentFactory implements Factory<TapControlsFragment> {
  private final Provider<AnalyticsTracker> repositoryProvider;

  public TapControlsFragmentFactory(Provider<AnalyticsTracker> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TapControlsFragment get() {
    return newInstance(repositoryProvider.get());
  }

  public static TapControlsFragmentFactory create(Provider<AnalyticsTracker> repositoryProvider) {
    return new TapControlsFragmentFactory(repositoryProvider);
  }

  /**
   * Usable directly when the caller already holds the tracker.
   */
  public static TapControlsFragment newInstance(AnalyticsTracker repository) {
    return new TapControlsFragment(repository);
  }
}
