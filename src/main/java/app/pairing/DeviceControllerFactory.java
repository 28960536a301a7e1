/*
 * Dagger-style factory that builds a PairingSearchViewModel from three injected providers. The
 * constructor stores the providers. Each get() call pulls one value from every provider and hands
 * them to the static newController, which can also be called directly when the dependencies are
 * already at hand.
 */
package app.pairing;

import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStatusMonitor;
import com.mimero.iqbudsapp.communication.iqbuds.IqBudsBluetoothManager;
import com.mimero.iqbudsapp.model.settings.BudsState;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceControllerFactory implements Factory<PairingSearchViewModel> {
    private final Provider<BudsState> settingsProvider;
    private final Provider<BluetoothStatusMonitor> bluetoothProvider;
    private final Provider<IqBudsBluetoothManager> communicatorProvider;

    public DeviceControllerFactory(Provider<BudsState> settingsProvider, Provider<BluetoothStatusMonitor> bluetoothProvider, Provider<IqBudsBluetoothManager> communicatorProvider) {
        this.settingsProvider = settingsProvider;
        this.bluetoothProvider = bluetoothProvider;
        this.communicatorProvider = communicatorProvider;
    }

    @Override
    public PairingSearchViewModel get() {
        // The providers are queried on every call, so each get() returns a new view model. Whether
        // the underlying dependencies are shared depends on how the providers are bound.
        return newController(settingsProvider.get(), bluetoothProvider.get(), communicatorProvider.get());
    }

    public static DeviceControllerFactory create(Provider<BudsState> settingsProvider, Provider<BluetoothStatusMonitor> bluetoothProvider, Provider<IqBudsBluetoothManager> communicatorProvider) {
        return new DeviceControllerFactory(settingsProvider, bluetoothProvider, communicatorProvider);
    }

    public static PairingSearchViewModel newController(BudsState budsState, BluetoothStatusMonitor bluetoothStatusMonitor, IqBudsBluetoothManager iqBudsBluetoothManager) {
        return new PairingSearchViewModel(budsState, bluetoothStatusMonitor, iqBudsBluetoothManager);
    }
}
