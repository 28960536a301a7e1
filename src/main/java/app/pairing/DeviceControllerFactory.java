package app.pairing;

import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStatusMonitor;
import com.mimero.iqbudsapp.communication.iqbuds.IqBudsBluetoothManager;
import com.mimero.iqbudsapp.model.settings.BudsState;

import cb.d_2;
import db.a_2;

/**
 * Builds a PairingSearchViewModel from three injected providers: buds state, Bluetooth status and
 * the buds manager.
 */
public final class DeviceControllerFactory implements d_2<PairingSearchViewModel> {
    private final a_2<BudsState> settingsProvider;
    private final a_2<BluetoothStatusMonitor> bluetoothProvider;
    private final a_2<IqBudsBluetoothManager> communicatorProvider;

    public DeviceControllerFactory(a_2<BudsState> settingsProvider, a_2<BluetoothStatusMonitor> bluetoothProvider, a_2<IqBudsBluetoothManager> communicatorProvider) {
        this.settingsProvider = settingsProvider;
        this.bluetoothProvider = bluetoothProvider;
        this.communicatorProvider = communicatorProvider;
    }

    @Override
    public PairingSearchViewModel get() {
        return newController(settingsProvider.get(), bluetoothProvider.get(), communicatorProvider.get());
    }

    public static DeviceControllerFactory create(a_2<BudsState> settingsProvider, a_2<BluetoothStatusMonitor> bluetoothProvider, a_2<IqBudsBluetoothManager> communicatorProvider) {
        return new DeviceControllerFactory(settingsProvider, bluetoothProvider, communicatorProvider);
    }

    /**
     * Static form for callers that already hold the three dependencies. The argument order must
     * match the PairingSearchViewModel constructor.
     */
    public static PairingSearchViewModel newController(BudsState budsState, BluetoothStatusMonitor bluetoothStatusMonitor, IqBudsBluetoothManager iqBudsBluetoothManager) {
        return new PairingSearchViewModel(budsState, bluetoothStatusMonitor, iqBudsBluetoothManager);
    }
}
