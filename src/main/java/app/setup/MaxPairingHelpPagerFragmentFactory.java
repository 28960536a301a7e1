/*
 * Builds MaxPairingHelpPagerFragment objects for Dagger. The factory keeps a
 * ViewModelProvider.Factory provider and an AnalyticsTracker provider. get asks each for a value
 * when called and forwards them to newInstance, whose argument order matches the fragment
 * constructor, view-model factory first.
 */
package app.setup;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.setup.fragment.MaxPairingHelpPagerFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MaxPairingHelpPagerFragmentFactory implements Factory<MaxPairingHelpPagerFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<AnalyticsTracker> repositoryProvider;

  public MaxPairingHelpPagerFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Nothing is cached here, so each call uses whatever the providers return at that moment.
   */
  @Override
  public MaxPairingHelpPagerFragment get() {
    return newInstance(viewModelFactoryProvider.get(), repositoryProvider.get());
  }

  public static MaxPairingHelpPagerFragmentFactory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    return new MaxPairingHelpPagerFragmentFactory(viewModelFactoryProvider, repositoryProvider);
  }

  /**
   * Static entry point for callers that already hold both dependencies.
   */
  public static MaxPairingHelpPagerFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      AnalyticsTracker repository) {
    return new MaxPairingHelpPagerFragment(viewModelFactory, repository);
  }
}
