package com.mimero.iqbudsapp.communication.bluetooth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.mimero.iqbudsapp.application.IQBudsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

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

        // Robolectric answers the bind made at start with no binder; that answer is dropped and
        // the application binds again, this time to the service built here.
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        ServiceController<BluetoothService> controller = Robolectric.buildService(BluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothService.class), controller.get().onBind(null));
        app.startBluetoothService();
        BluetoothService service = controller.create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(service, app.getBluetoothService());
        assertNotNull(service.iqBudsSettings);
        assertNotNull(service.iqBudsManager);
        assertNotNull(service.budsStatisticsManager);
    }
}
