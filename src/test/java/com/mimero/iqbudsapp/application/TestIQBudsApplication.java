package com.mimero.iqbudsapp.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part of the start under Robolectric, which creates no service for a bind: like
 * Android, it creates the BluetoothService that the application binds and hands its binder to the
 * connection; the application itself runs unchanged. Robolectric takes a class named Test plus the
 * manifest's application class, in the same package, in its place.
 */
public class TestIQBudsApplication extends IQBudsApplication {

    @Override
    public void onCreate() {
        ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, BluetoothService.class), service.get().onBind(null));
        super.onCreate();
        service.create();
    }
}
