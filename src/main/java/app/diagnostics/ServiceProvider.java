/*
 * Interface giving access to three shared objects: a stream service, the Bluetooth service and a
 * device configuration.
 */
package app.diagnostics;

import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager;

public interface ServiceProvider {

    DalmeTecManager getStreamService();

    BluetoothService getBluetoothService();

    MimeroConfiguration getDeviceService();
}
