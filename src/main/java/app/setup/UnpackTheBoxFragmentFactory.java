/*
 * Builds UnpackTheBoxFragment objects for Dagger from one AnalyticsTracker provider. create wraps
 * the provider, get asks it for a value on each call, and newInstance hands it to the fragment
 * constructor.
 */
package app.setup;

import com.mimero.iqbudsapp.ui.setup.fragment.UnpackTheBoxFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UnpackTheBoxFragmentFactory implements Factory<UnpackTheBoxFragment> {
  private final Provider<AnalyticsTracker> repositoryProvider;

  public UnpackTheBoxFragmentFactory(Provider<AnalyticsTracker> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UnpackTheBoxFragment get() {
    return newInstance(repositoryProvider.get());
  }

  public static UnpackTheBoxFragmentFactory create(Provider<AnalyticsTracker> repositoryProvider) {
    return new UnpackTheBoxFragmentFactory(repositoryProvider);
  }

  /**
   * Usable directly when the caller already holds the tracker.
   */
  public static UnpackTheBoxFragment newInstance(AnalyticsTracker repository) {
    return new UnpackTheBoxFragment(repository);
  }
}
