/*
 * Builds BluetoothSettingsFragment objects for Dagger. create stores a provider of
 * ViewModelProvider.Factory and a provider of AnalyticsTracker. Each get call asks both providers
 * for a value and passes them to newInstance, which calls the fragment constructor in that same
 * order.
 */
package app.setup;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.setup.fragment.BluetoothSettingsFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BluetoothSettingsFragmentFactory implements Factory<BluetoothSettingsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<AnalyticsTracker> repositoryProvider;

  public BluetoothSettingsFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Values are drawn from the providers at call time rather than when the factory is built.
   */
  @Override
  public BluetoothSettingsFragment get() {
    return newInstance(viewModelFactoryProvider.get(), repositoryProvider.get());
  }

  public static BluetoothSettingsFragmentFactory create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    return new BluetoothSettingsFragmentFactory(viewModelFactoryProvider, repositoryProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the fragment without going through
   * providers.
   */
  public static BluetoothSettingsFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      AnalyticsTracker repository) {
    return new BluetoothSettingsFragment(viewModelFactory, repository);
  }
}
