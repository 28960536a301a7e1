/*
 * Creates TeldeVikViewModel objects for dependency injection from five providers: a Context,
 * AppSettings, AppUpdateManager, DeviceSettingsController and AwsOtaReporter. The constructor and
 * create only store the providers. Nothing is resolved until get runs, which fetches one value
 * from each provider and forwards them to newInstance. newInstance can also be called directly
 * with ready-made objects, skipping the providers.
 */
package app.teldevik.viewmodel;

import android.content.Context;

import app.model.AppSettings;

import app.update.AppUpdateManager;
import app.update.AwsOtaReporter;

import com.mimero.iqbudsapp.communication.DeviceSettingsController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSessionFactory implements Factory<TeldeVikViewModel> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the AppSettings passed as the second constructor argument.
   */
  private final Provider<AppSettings> serviceProvider;

  /**
   * Supplies the AppUpdateManager passed as the third constructor argument.
   */
  private final Provider<AppUpdateManager> stateProvider;

  private final Provider<DeviceSettingsController> communicationProvider;

  /**
   * Supplies the AwsOtaReporter passed as the fifth and last constructor argument.
   */
  private final Provider<AwsOtaReporter> profileProvider;

  /**
   * No provider is called here, so building the factory has no effect on the objects it will later
   * request.
   */
  public DeviceSessionFactory(Provider<Context> contextProvider,
      Provider<AppSettings> serviceProvider, Provider<AppUpdateManager> stateProvider,
      Provider<DeviceSettingsController> communicationProvider,
      Provider<AwsOtaReporter> profileProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.stateProvider = stateProvider;
    this.communicationProvider = communicationProvider;
    this.profileProvider = profileProvider;
  }

  public static DeviceSessionFactory create(Provider<Context> contextProvider,
      Provider<AppSettings> serviceProvider, Provider<AppUpdateManager> stateProvider,
      Provider<DeviceSettingsController> communicationProvider,
      Provider<AwsOtaReporter> profileProvider) {
    return new DeviceSessionFactory(contextProvider, serviceProvider, stateProvider, communicationProvider, profileProvider);
  }

  /**
   * Arguments must keep the same order as the TeldeVikViewModel constructor, because each position
   * has a distinct type.
   */
  public static TeldeVikViewModel newInstance(Context context, AppSettings service,
      AppUpdateManager state, DeviceSettingsController communication, AwsOtaReporter profile) {
    return new TeldeVikViewModel(context, service, state, communication, profile);
  }

  @Override
  public TeldeVikViewModel get() {
    // All five providers are resolved on each call, left to right. Their order must match the
    // TeldeVikViewModel constructor: context, settings, update manager, controller, reporter.
    return newInstance(contextProvider.get(), serviceProvider.get(), stateProvider.get(), communicationProvider.get(), profileProvider.get());
  }
}
