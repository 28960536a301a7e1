/*
 * Relies on Robolectric using TestIQBudsApplication, which creates BluetoothService and registers
 * its binder before the application's own onCreate binds it. Once the main looper has run the
 * queued bind, the application must hold that same service instance, with its injected fields
 * filled in.
 */
package com.mimero.iqbudsapp.communication.bluetooth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Boots the manifest's application and checks that its graph injected it and injects the
 * Bluetooth service that the application binds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInjectsTheApplicationAndBindsAnInjectedBluetoothService() {
        IQBudsApplication app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.androidInjector());

        BluetoothService service = TestIQBudsApplication.bluetoothService;
        // The bind's connection callback is queued on the main looper. Without this idle,
        // getBluetoothService may not return the service yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(service, app.getBluetoothService());
        assertNotNull(service.iqBudsSettings);
        assertNotNull(service.iqBudsManager);
        assertNotNull(service.budsStatisticsManager);
    }
}
