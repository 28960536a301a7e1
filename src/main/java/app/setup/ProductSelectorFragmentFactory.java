/*
 * Builds ProductSelectorFragment objects for Dagger. create stores a ViewModelProvider.Factory
 * provider and an AnalyticsTracker provider. get asks each for a value when called and passes both
 * to newInstance, which calls the fragment constructor with the view-model factory first.
 */
package app.setup;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.setup.fragment.ProductSelectorFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProductSelectorFragmentFactory implements Factory<ProductSelectorFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<AnalyticsTracker> repositoryProvider;

  public ProductSelectorFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Providers are read on each call rather than once at construction.
   */
  @Override
  public ProductSelectorFragment get() {
    return newInstance(viewModelFactoryProvider.get(), repositoryProvider.get());
  }

  public static ProductSelectorFragmentFactory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    return new ProductSelectorFragmentFactory(viewModelFactoryProvider, repositoryProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the fragment directly.
   */
  public static ProductSelectorFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      AnalyticsTracker repository) {
    return new ProductSelectorFragment(viewModelFactory, repository);
  }
}
