/*
 * Creates DeviceInfoViewModel objects for dependency injection by taking a
 * DeviceSettingsController from the stored provider and passing it to the view model's
 * constructor. The static create and newInstance methods build the factory or the view model
 * without an existing factory.
 */
package app.teldevik.viewmodel;

import com.mimero.iqbudsapp.communication.DeviceSettingsController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunicationHandlerFactory implements Factory<DeviceInfoViewModel> {
  private final Provider<DeviceSettingsController> communicationProvider;

  public CommunicationHandlerFactory(Provider<DeviceSettingsController> communicationProvider) {
    this.communicationProvider = communicationProvider;
  }

  public static CommunicationHandlerFactory create(
      Provider<DeviceSettingsController> communicationProvider) {
    return new CommunicationHandlerFactory(communicationProvider);
  }

  public static DeviceInfoViewModel newInstance(DeviceSettingsController communication) {
    return new DeviceInfoViewModel(communication);
  }

  @Override
  public DeviceInfoViewModel get() {
    // The provider is resolved on every call, and newInstance always uses new, so each call
    // returns a separate view model.
    return newInstance(communicationProvider.get());
  }
}
