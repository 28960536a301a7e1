/*
 * Dagger members injector that fills the viewModelFactory field of a SetupNavFragment.
 * injectMembers fetches one factory per call from the provider and passes it to
 * injectViewModelFactory. That method assigns the field directly, so the field has to stay visible
 * from this package.
 */
package app.setup;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BeforeYouBeginMembersInjector implements MembersInjector<SetupNavFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public BeforeYouBeginMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(SetupNavFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SetupNavFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
