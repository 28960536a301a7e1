/*
 * Builds SetupPagerFragment objects for Dagger from three providers: AnalyticsTracker,
 * PermissionChecker and BluetoothStatusMonitor. create stores them, get asks each for a value when
 * called, and newInstance passes them to the fragment constructor in that fixed order.
 */
package app.setup;

import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStatusMonitor;
import com.mimero.iqbudsapp.ui.setup.fragment.SetupPagerFragment;

import app.analytics.AnalyticsTracker;
import permission.PermissionChecker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SetupPagerFragmentFactory implements Factory<SetupPagerFragment> {
  private final Provider<AnalyticsTracker> repositoryProvider;

  private final Provider<PermissionChecker> stateStoreProvider;

  private final Provider<BluetoothStatusMonitor> bluetoothServiceProvider;

  public SetupPagerFragmentFactory(Provider<AnalyticsTracker> repositoryProvider,
      Provider<PermissionChecker> stateStoreProvider,
      Provider<BluetoothStatusMonitor> bluetoothServiceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stateStoreProvider = stateStoreProvider;
    this.bluetoothServiceProvider = bluetoothServiceProvider;
  }

  /**
   * Java evaluates the three provider calls left to right: tracker first, then the permission
   * checker, then the Bluetooth monitor. If any provider throws, no fragment is built.
   */
  @Override
  public SetupPagerFragment get() {
    return newInstance(repositoryProvider.get(), stateStoreProvider.get(), bluetoothServiceProvider.get());
  }

  public static SetupPagerFragmentFactory create(Provider<AnalyticsTracker> repositoryProvider,
      Provider<PermissionChecker> stateStoreProvider,
      Provider<BluetoothStatusMonitor> bluetoothServiceProvider) {
    return new SetupPagerFragmentFactory(repositoryProvider, stateStoreProvider, bluetoothServiceProvider);
  }

  /**
   * For callers that already hold all three dependencies.
   */
  public static SetupPagerFragment newInstance(AnalyticsTracker repository,
      PermissionChecker stateStore, BluetoothStatusMonitor bluetoothService) {
    return new SetupPagerFragment(repository, stateStore, bluetoothService);
  }
}
