package app.setup;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

/**
 * Writes the factory straight into the field, so nothing here checks for a null factory.
 */
public final class BeforeYouBeginMembersInjector implements MembersInjector<SetupNavFragment> {
  public static void injectViewModelFactory(SetupNavFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
