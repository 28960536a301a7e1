package com.mimero.iqbudsapp.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;

import app.buds.StandInBuds;
import app.buds.StandInBudsHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part of the start under Robolectric; the application itself runs unchanged. The phone
 * has the stand-in buds bonded (out of range until a test or the start command brings them into
 * range; with -Dstart.bonded=false not bonded yet, for the setup's pairing to find them), and,
 * like Android and unlike Robolectric, it creates the BluetoothService that the application binds and hands its binder to the connection. Robolectric takes a class named Test
 * plus the manifest's application class, in the same package, in that class's place.
 */
public class TestIQBudsApplication extends IQBudsApplication {

    public static StandInBuds buds;
    public static StandInBudsHost budsHost;
    public static BluetoothService bluetoothService;

    /**
     * Runs in place of IQBudsApplication.onCreate() for every Robolectric test that uses the
     * manifest's application.
     */
    @Override
    public void onCreate() {
        // The buds model defaults to "IQbudsBoost" and can be set with -Dstart.buds.
        buds = new StandInBuds(System.getProperty("start.buds", "IQbudsBoost"));
        budsHost = new StandInBudsHost(this, buds, "00:11:22:33:44:55");
        if (!Boolean.parseBoolean(System.getProperty("start.bonded", "true"))) {
            budsHost.unbond();
        }
        ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class);
        // The binder is registered before super.onCreate(), which binds the service; registered
        // later, the bind would not get this binder.
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, BluetoothService.class), service.get().onBind(null));
        super.onCreate();
        // The service is created after the application, and its instance is the one whose binder
        // the bind received.
        bluetoothService = service.create().get();
    }
}
