/*
 * Creates LearnViewModel objects for dependency injection from a BudsState provider and a
 * SupportPreferences provider, the same pair of dependency types that SettingsSessionFactory uses
 * for DeviceTypeViewModel. get resolves both providers and forwards them in that order to
 * newInstance.
 */
package app.teldevik.viewmodel;

import app.support.prefs.SupportPreferences;

import com.mimero.iqbudsapp.model.settings.BudsState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsStateFactory implements Factory<LearnViewModel> {
  private final Provider<BudsState> settingsProvider;

  /**
   * Supplies the SupportPreferences value passed as the preferences argument.
   */
  private final Provider<SupportPreferences> settingsRepositoryProvider;

  public SettingsStateFactory(Provider<BudsState> settingsProvider,
      Provider<SupportPreferences> settingsRepositoryProvider) {
    this.settingsProvider = settingsProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static SettingsStateFactory create(Provider<BudsState> settingsProvider,
      Provider<SupportPreferences> settingsRepositoryProvider) {
    return new SettingsStateFactory(settingsProvider, settingsRepositoryProvider);
  }

  public static LearnViewModel newInstance(BudsState session, SupportPreferences preferences) {
    return new LearnViewModel(session, preferences);
  }

  @Override
  public LearnViewModel get() {
    // Every call constructs a new LearnViewModel from freshly resolved provider values.
    return newInstance(settingsProvider.get(), settingsRepositoryProvider.get());
  }
}
