/*
 * A Dagger members injector that fills three fields of a BluetoothService from providers.
 * injectMembers pulls one value from each provider per call, in the order settings controller,
 * buds state, statistics uploader, and assigns them to the service's non-private fields. The
 * static inject methods let a caller set a single field directly. Whether each get() returns a
 * shared or a new instance depends on the provider's binding.
 */
package com.mimero.iqbudsapp.communication.bluetooth;

import com.mimero.iqbudsapp.model.settings.BudsState;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BluetoothServiceMembersInjector implements MembersInjector<BluetoothService> {
  private final Provider<com.mimero.iqbudsapp.communication.DeviceSettingsController> iqBudsManagerProvider;

  private final Provider<BudsState> iqBudsSettingsProvider;

  private final Provider<StatisticsUploader> budsStatisticsManagerProvider;

  public BluetoothServiceMembersInjector(
      Provider<com.mimero.iqbudsapp.communication.DeviceSettingsController> iqBudsManagerProvider,
      Provider<BudsState> iqBudsSettingsProvider,
      Provider<StatisticsUploader> budsStatisticsManagerProvider) {
    this.iqBudsManagerProvider = iqBudsManagerProvider;
    this.iqBudsSettingsProvider = iqBudsSettingsProvider;
    this.budsStatisticsManagerProvider = budsStatisticsManagerProvider;
  }

  /**
   * Equivalent to the constructor. The providers are stored, not invoked, so no dependency is
   * created until injectMembers runs.
   */
  public static MembersInjector<BluetoothService> create(
      Provider<com.mimero.iqbudsapp.communication.DeviceSettingsController> iqBudsManagerProvider,
      Provider<BudsState> iqBudsSettingsProvider,
      Provider<StatisticsUploader> budsStatisticsManagerProvider) {
    return new BluetoothServiceMembersInjector(iqBudsManagerProvider, iqBudsSettingsProvider, budsStatisticsManagerProvider);
  }

  @Override
  public void injectMembers(BluetoothService instance) {
    // Each call invokes get() again, so injecting twice can hand the service new instances when a
    // binding is unscoped.
    injectIqBudsManager(instance, iqBudsManagerProvider.get());
    injectIqBudsSettings(instance, iqBudsSettingsProvider.get());
    injectBudsStatisticsManager(instance, budsStatisticsManagerProvider.get());
  }

  public static void injectIqBudsManager(
      BluetoothService instance,
      com.mimero.iqbudsapp.communication.DeviceSettingsController iqBudsManager) {
    instance.iqBudsManager = iqBudsManager;
  }

  public static void injectIqBudsSettings(BluetoothService instance, BudsState iqBudsSettings) {
    instance.iqBudsSettings = iqBudsSettings;
  }

  public static void injectBudsStatisticsManager(
      BluetoothService instance, StatisticsUploader budsStatisticsManager) {
    instance.budsStatisticsManager = budsStatisticsManager;
  }
}
