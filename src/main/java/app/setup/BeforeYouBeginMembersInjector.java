package app.setup;

import androidx.lifecycle.ViewModelProvider;

import injectors.MemberInjector;

/**
 * Writes the factory straight into the field, so nothing here checks for a null factory.
 */
public final class BeforeYouBeginMembersInjector implements MemberInjector<SetupNavFragment> {
  public static void injectViewModelFactory(SetupNavFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
