/*
 * Builds ProductInfoFragment objects for Dagger. create stores a ViewModelProvider.Factory
 * provider and an AnalyticsTracker provider. get asks each for a value at call time and passes
 * both to newInstance, which calls the fragment constructor with the view-model factory first.
 */
package app.setup;

import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.ui.setup.fragment.ProductInfoFragment;

import app.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProductInfoFragmentFactory implements Factory<ProductInfoFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<AnalyticsTracker> repositoryProvider;

  public ProductInfoFragmentFactory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * No value is kept between calls; each fragment gets what the providers return when it is
   * requested.
   */
  @Override
  public ProductInfoFragment get() {
    return newInstance(viewModelFactoryProvider.get(), repositoryProvider.get());
  }

  public static ProductInfoFragmentFactory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AnalyticsTracker> repositoryProvider) {
    return new ProductInfoFragmentFactory(viewModelFactoryProvider, repositoryProvider);
  }

  /**
   * Lets callers with both dependencies in hand skip the providers.
   */
  public static ProductInfoFragment newInstance(ViewModelProvider.Factory viewModelFactory,
      AnalyticsTracker repository) {
    return new ProductInfoFragment(viewModelFactory, repository);
  }
}
