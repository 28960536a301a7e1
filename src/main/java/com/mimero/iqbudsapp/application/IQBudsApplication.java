/*
 * Application subclass that starts the app's services and hands shared service objects to the rest
 * of the app through ServiceProvider. The constructor stores the instance in a static field, so
 * getInstance works anywhere once the application object exists. onCreate initializes logging, the
 * context helper and Fresco. It then binds BluetoothService, initializes MimeroDriver, the
 * settings, the cloud service and crash reporting, and finally registers the injected activity
 * lifecycle callbacks. The stream and device services are created on first request and reused. The
 * Bluetooth service reference is null until the binding connects, and null again after the
 * connection is lost or stopped.
 */
package com.mimero.iqbudsapp.application;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager;

import app.di.component.CrashReporter;
import app.diagnostics.ActivityStateLogger;
import app.mimero.cloud.CloudService;
import app.diagnostics.ServiceProvider;
import logging.Logger;
import app.model.AppSettings;
import startup.ContextInitializer;

public class IQBudsApplication extends Application implements ServiceProvider, HasAndroidInjector
{
    /**
     * IQBudsApplicationInjector writes these two fields directly, so they must stay
     * package-private rather than private.
     */
    DispatchingAndroidInjector<Object> injector;
    ActivityStateLogger lifecycleCallbacks;

    /**
     * Assigned in the constructor, so it is null until the application object exists.
     */
    private static IQBudsApplication instance;

    /**
     * True from bindService until unbindService. It keeps stopBluetoothService from unbinding a
     * connection that was never bound.
     */
    private boolean bluetoothBound = false;

    private boolean registrationStarted = false;

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or stop. Callers of
     * getBluetoothService must handle null.
     */
    private BluetoothService bluetoothService;
    private ServiceConnection bluetoothConnection;
    private DalmeTecManager dalmeTecService;
    private MimeroConfiguration bluetoothHelper;

    private AppSettings appInitializer = new AppSettings();

    public IQBudsApplication(){
        super();
        instance = this;
    }

    public static IQBudsApplication getInstance() {
        return instance;
    }

    private void initLogging(){
        Logger.init();
    }

    @Override
    public DalmeTecManager getStreamService() {
        // Created on the first call and reused afterwards, so every caller shares one
        // DalmeTecManager built with this application context.
        if (this.dalmeTecService == null){
            this.dalmeTecService = new DalmeTecManager(this);
        }

        return this.dalmeTecService;
    }

    @Override
    public BluetoothService getBluetoothService() {
        return this.bluetoothService;
    }

    @Override
    public MimeroConfiguration getDeviceService() {
        // getConfiguration and getMimeroConfiguration both return this same instance.
        if (this.bluetoothHelper == null){
            this.bluetoothHelper = new MimeroConfiguration();
        }

        return this.bluetoothHelper;
    }

    /**
     * The configuration read from the connected buds; one instance for the whole application.
     */
    public MimeroConfiguration getConfiguration() {
        return getDeviceService();
    }

    public MimeroConfiguration getMimeroConfiguration() {
        return getDeviceService();
    }

    /**
     * The theme attribute of the colour that tints the toolbar icons.
     */
    public int getThemeColor() {
        // Returns an attribute id, not a colour value. Callers must resolve it against a theme to
        // get the colour.
        return R.attr.colorPrimary;
    }

    public boolean isRegistrationStarted() {
        return registrationStarted;
    }

    public void setRegistrationStarted(boolean registrationStarted) {
        this.registrationStarted = registrationStarted;
    }

    public AppSettings getAppInitializer() {
        return appInitializer;
    }

    public void startBluetoothService() {
        FirebaseCrashlytics.getInstance().log("Preparing Bluetooth service");
        Logger.log("Starting new Bluetooth Service Connection.");

        // A new connection object is made on each call, and stopBluetoothService needs this exact
        // object to unbind.
        this.bluetoothConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log("Bluetooth service connected");
                Logger.log("On Bluetooth service connected");
                // The custom keys record the binder class and process name, so a crash report
                // shows what arrived here. The cast below throws ClassCastException if the binder
                // is not a BluetoothService.LocalBinder.
                crashlytics.setCustomKey("ApplicationOnServiceConnectedService", "" + service.getClass());
                BluetoothService.LocalBinder localBinder = (BluetoothService.LocalBinder) service;
                crashlytics.setCustomKey("ApplicationOnServiceConnectedBinder", "" + BluetoothService.LocalBinder.class);
                // Application.getProcessName exists only from API 28 (P), hence the version check.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    crashlytics.setCustomKey("ApplicationOnServiceConnectedProcess", "" + Application.getProcessName());
                }

                // The service is marked as having a running application as soon as the reference
                // is obtained.
                bluetoothService = localBinder.getBluetoothService();
                bluetoothService.setApplicationRunning(true);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                FirebaseCrashlytics.getInstance().log("Bluetooth service disconnected");
                Logger.log("On Bluetooth service disconnected");
                // Android calls this when the service's process is lost. The binding itself
                // remains, so bluetoothBound stays true.
                bluetoothService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. The connection callbacks
        // arrive asynchronously, so getBluetoothService can still return null right after this
        // call.
        bindService(new Intent(this, BluetoothService.class), this.bluetoothConnection, Context.BIND_AUTO_CREATE);
        bluetoothBound = true;
    }

    public void stopBluetoothService() {
        FirebaseCrashlytics.getInstance().log("Stopping Bluetooth service");
        Logger.log("Stopping service");

        // Unbinds only when a binding exists. stopService is called in every case and ends the
        // service if it was also started. Both references are cleared, so a later
        // startBluetoothService begins from scratch.
        if (bluetoothBound && bluetoothConnection != null) {
            unbindService(bluetoothConnection);
            bluetoothBound = false;
        }
        stopService(new Intent(this, BluetoothService.class));
        bluetoothService = null;
        bluetoothConnection = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Logging is initialized first so that every later step can log.
        initLogging();
        ContextInitializer.init(this);
        Fresco.initialize(this);

        Logger.log("On Application created");

        startBluetoothService();
        MimeroDriver.getInstance().init();

        appInitializer.init(this);
        CloudService.getInstance().init(this);

        CrashReporter.initialize(this);

        // Uses the ActivityStateLogger set by IQBudsApplicationInjector, so injection has to
        // happen before this line runs.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        FirebaseCrashlytics.getInstance().log("Created application");
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }

}
