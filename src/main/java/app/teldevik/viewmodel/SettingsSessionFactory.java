/*
 * Creates DeviceTypeViewModel objects for dependency injection from a BudsState provider and a
 * SupportPreferences provider. get resolves both providers and hands the two values to
 * newInstance, which calls the constructor with BudsState first and SupportPreferences second.
 */
package app.teldevik.viewmodel;

import app.support.prefs.SupportPreferences;

import com.mimero.iqbudsapp.model.settings.BudsState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsSessionFactory implements Factory<DeviceTypeViewModel> {
  private final Provider<BudsState> settingsProvider;

  /**
   * Despite its name, this supplies SupportPreferences, the second constructor argument.
   */
  private final Provider<SupportPreferences> settingsRepositoryProvider;

  public SettingsSessionFactory(Provider<BudsState> settingsProvider,
      Provider<SupportPreferences> settingsRepositoryProvider) {
    this.settingsProvider = settingsProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static SettingsSessionFactory create(Provider<BudsState> settingsProvider,
      Provider<SupportPreferences> settingsRepositoryProvider) {
    return new SettingsSessionFactory(settingsProvider, settingsRepositoryProvider);
  }

  public static DeviceTypeViewModel newInstance(BudsState session,
      SupportPreferences settingsRepository) {
    return new DeviceTypeViewModel(session, settingsRepository);
  }

  @Override
  public DeviceTypeViewModel get() {
    // Both providers are read on every call, and each call builds a new view model.
    return newInstance(settingsProvider.get(), settingsRepositoryProvider.get());
  }
}
