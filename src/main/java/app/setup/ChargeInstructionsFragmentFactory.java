/*
 * Builds ChargeInstructionsFragment objects for Dagger from a single AnalyticsTracker provider.
 * create wraps the provider, get asks it for a value at call time, and newInstance passes that
 * value to the fragment constructor.
 */
package app.setup;

import com.mimero.iqbudsapp.ui.setup.fragment.ChargeInstructionsFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChargeInstructionsFragmentFactory implements Factory<ChargeInstructionsFragment> {
  private final Provider<AnalyticsTracker> repositoryProvider;

  public ChargeInstructionsFragmentFactory(Provider<AnalyticsTracker> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChargeInstructionsFragment get() {
    return newInstance(repositoryProvider.get());
  }

  public static ChargeInstructionsFragmentFactory create(
      Provider<AnalyticsTracker> repositoryProvider) {
    return new ChargeInstructionsFragmentFactory(repositoryProvider);
  }

  /**
   * Usable directly when the caller already holds the tracker, skipping the provider.
   */
  public static ChargeInstructionsFragment newInstance(AnalyticsTracker repository) {
    return new ChargeInstructionsFragment(repository);
  }
}
