/*
 * Runs as an Android service that follows one Bluetooth audio device and drives MimeroDriver from
 * link detection through configuration gathering to a connected state. BluetoothConnectionManager
 * reports link events to BluetoothDeviceCallback, which starts a polling runnable that asks the
 * driver to connect. DriverListener then gathers the startup configuration, and success sets
 * CONNECTED and notifies the registered listeners. Every state change goes through
 * updateConnectionState, which copies the value into BudsState. A second timer loop watches for
 * one of two linked devices dropping out, and a third stops the service thirty minutes after the
 * application reports it is no longer running.
 */
package com.mimero.iqbudsapp.communication.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.DeviceSettingsController;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.MimeroError;
import com.mimero.iqbudsapp.model.settings.BudsState;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BluetoothService extends Service {
    private static final String TAG = BluetoothService.class.getSimpleName();

    @Inject protected BudsState iqBudsSettings;
    @Inject protected DeviceSettingsController iqBudsManager;
    @Inject protected StatisticsUploader budsStatisticsManager;

    private static final int CONNECTION_START_DELAY = 500;
    private static final int RECONNECT_TIME = 1000;
    /**
     * 2000 ms between checks of the disconnect monitor.
     */
    private static final int DISCONNECT_HANDLER_TIMEOUT = RECONNECT_TIME * 2;
    /**
     * 6000 ms; added to the start delay, the polling loop reports DISCONNECTED only after more
     * than 6500 ms without a link.
     */
    private static final int CONNECTION_HANDLER_DISCONNECTED_TIMEOUT = RECONNECT_TIME * 6;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, thirty minutes.
     */
    private static final int FINISH_SERVICE_TIMEOUT = 30 * 60 * 1000;

    /**
     * Set through setApplicationRunning and read when finishServiceRunnable fires.
     */
    private boolean isApplicationRunning;
    /**
     * The disconnect monitor arms once the manager's device count equals the snapshot size; only
     * after that does a change in count mean a device has left.
     */
    private boolean readyToMonitorConnection;
    /**
     * Snapshot of the new and previously tracked device, taken when a second device links; null
     * when no monitor is active.
     */
    private List<BluetoothDevice> currentlyConnectedDevices;

    /**
     * Static so other code can check for a live instance without binding; true from onCreate until
     * onDestroy.
     */
    public static boolean isServiceRunning = false;

    /**
     * Holds one of the five constants below; inside this class it is written only through
     * updateConnectionState, so BudsState stays in step.
     */
    public int connectionState;
    public static final int CONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int DISCONNECTED = 2;
    public static final int GATHERING_CONFIGURATION = 3;
    public static final int TRYING_CONNECT = 4;

    private BluetoothConnectionManager bluetoothManager;

    private String lastConnectedDeviceAddress;
    private String lastConnectedDeviceName;
    private OnConnectListener onIQBudsConnectedListener;
    private OnConnectingListener onIQBudsConnectingListener;
    private OnDisconnectListener onIQBudsDisconnectListener;
    private OnDisconnectListener fatalDisconnectListener;
    private IBinder previewBinder = new LocalBinder();
    private DriverListener driverListener = new DriverListener();

    /**
     * All three handlers use the looper of the thread that builds the service, so their runnables
     * run one after another on that thread.
     */
    private Handler connectionHandler = new Handler(Looper.myLooper());
    private Handler finishServiceHandler = new Handler(Looper.myLooper());
    private Handler disconnectHandler = new Handler(Looper.myLooper());

    private Runnable connectionRunnable;
    private Runnable disconnectRunnable;
    /**
     * Does nothing if the application was marked running again before the timeout fired.
     */
    private Runnable finishServiceRunnable = () -> {
        if (!isApplicationRunning) {
            // Shut down the driver and the service once the application is no longer running
            MimeroDriver.getInstance().setMimeroDriverListener(null);
            MimeroDriver.getInstance().disconnect();
            IQBudsApplication.getInstance().stopBluetoothService();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        FirebaseCrashlytics.getInstance().log("Binding Bluetooth service");
        // Every bind receives the same binder, which hands back this service instance.
        return previewBinder;
    }

    public class LocalBinder extends Binder {
        public BluetoothService getBluetoothService() {
            return BluetoothService.this;
        }
    }

    @Override
    public void onCreate() {
        // Injection must come first because updateConnectionState below writes to the injected
        // BudsState.
        AndroidInjection.inject(this);
        FirebaseCrashlytics.getInstance().log("Creating Bluetooth service");
        isServiceRunning = true;
        updateConnectionState(DISCONNECTED);
        bluetoothManager = new BluetoothConnectionManager(this, new BluetoothDeviceCallback());
        // The driver is initialised before its listener is attached, so connection events reach
        // DriverListener.
        MimeroDriver.getInstance().init();
        MimeroDriver.getInstance().setMimeroDriverListener(driverListener);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        FirebaseCrashlytics.getInstance().log("Destroying Bluetooth service");
        isServiceRunning = false;
        // Guards against destruction before onCreate has built the manager.
        if (bluetoothManager != null) {
            bluetoothManager.unregisterBroadcastReceiver();
            bluetoothManager.unregisterBluetoothProxy();
        }
        // Pending poll, monitor and shutdown runnables are cancelled so none fires on a destroyed
        // service.
        removeConnectionCallbacks();
        removeDisconnectCallbacks();
        removeFinishServiceCallbacks();
        MimeroDriver.getInstance().disconnect();
        onIQBudsConnectedListener = null;
        onIQBudsConnectingListener = null;
        onIQBudsDisconnectListener = null;
        super.onDestroy();
        FirebaseCrashlytics.getInstance().log("Destroyed Bluetooth service");
    }

    /**
     * Turns link events from the Bluetooth layer into connection attempts and teardowns.
     */
    private class BluetoothDeviceCallback implements BluetoothStateReceiver.BluetoothConnectionListener {
        @Override
        public void onBluetoothDeviceConnected(BluetoothDevice device) {
            if (bluetoothManager == null) {
                return;
            }
            if (bluetoothManager.getCurrentlyConnectedDevice() != null || bluetoothManager.getCurrentlyConnectedDevice() == null) {
                // A different device linking while another is tracked: both go into the snapshot,
                // e.g. [new, old], and the disconnect monitor starts watching for one of them to
                // drop.
                if (bluetoothManager.getCurrentlyConnectedDevice() != null && !device.equals(bluetoothManager.getCurrentlyConnectedDevice())) {
                    currentlyConnectedDevices = new ArrayList<>();
                    currentlyConnectedDevices.add(device);
                    if (bluetoothManager.getCurrentlyConnectedDevice() != null) {
                        currentlyConnectedDevices.add(bluetoothManager.getCurrentlyConnectedDevice());
                    }
                    startDisconnectHandler();
                }
                // The newly linked device always becomes the tracked one, and connecting restarts
                // for it.
                bluetoothManager.setCurrentlyConnectedDevice(device);
                connectToBluetoothDevices(device);
            }
        }

        @Override
        public void onBluetoothDeviceDisconnected(BluetoothDevice device) {
            // Drops the driver connection if it was up, then resumes polling for any device that
            // is still tracked.
            disconnect();
            if (bluetoothManager != null) {
                if (bluetoothManager.getCurrentlyConnectedDevice() != null) {
                    startConnectionHandler(bluetoothManager.getCurrentlyConnectedDevice());
                }
            }
        }

        @Override
        public void onBluetoothEnabled() { }

        @Override
        public void onBluetoothDisabled() {
            disconnect();
        }
    }

    /**
     * Receives driver events: a successful connection starts configuration gathering, and a fatal
     * disconnect may restart polling.
     */
    private class DriverListener implements MimeroDriver.MimeroDriverListener {
        private final String TAG = DriverListener.class.getSimpleName();

        @Override
        public void onConnected(MimeroDriver driver) {
            if (onIQBudsConnectingListener != null) {
                onIQBudsConnectingListener.onConnecting();
            }
            BluetoothDevice device = null;
            if (bluetoothManager != null) {
                device = bluetoothManager.getCurrentlyConnectedDevice();
            }
            if (device != null) {
                String deviceName = device.getName();
                String deviceAddress = device.getAddress();
                // Name and address are kept only when non-null, so earlier values survive a device
                // that reports none.
                if (deviceName != null) {
                    lastConnectedDeviceName = deviceName;
                }
                if (deviceAddress != null) {
                    lastConnectedDeviceAddress = deviceAddress;
                }
                // The device type is worked out from the reported name, which may be null here.
                IQBudsApplication.getInstance().getConfiguration().determineIQBudsDeviceType(deviceName);
            }
            // GATHERING_CONFIGURATION keeps the polling loop from issuing another connect while
            // the startup commands run.
            updateConnectionState(GATHERING_CONFIGURATION);
            gatherMimeroIQbudsSettings(driver);
        }

        @Override
        public void onFatalDisconnected(MimeroDriver driver) {
            updateConnectionState(DISCONNECTED);
            if (onIQBudsDisconnectListener != null) {
                onIQBudsDisconnectListener.onDisconnect();
            }

            BluetoothDevice device = null;
            if (bluetoothManager != null) {
                device = bluetoothManager.getCurrentlyConnectedDevice();
            }
            // Polling restarts only when no poll or disconnect monitor is pending, a device is
            // tracked and the state is still DISCONNECTED after the listener ran.
            if (connectionRunnable == null && disconnectRunnable == null && device != null && connectionState == DISCONNECTED) {
                startConnectionHandler(device);
            }
        }
    }

    /**
     * Any existing connection is dropped first; TRYING_CONNECT then lets the polling loop's first
     * branch issue the connect.
     */
    private synchronized void connectToBluetoothDevices(BluetoothDevice device) {
        disconnect();
        updateConnectionState(TRYING_CONNECT);
        if (onIQBudsConnectingListener != null) {
            onIQBudsConnectingListener.onConnecting();
        }

        startConnectionHandler(device);
    }

    /**
     * A no-op in every state but CONNECTED, so it can be called freely before a reconnect.
     */
    private synchronized void disconnect() {
        if (connectionState == CONNECTED) {
            MimeroDriver.getInstance().disconnect();
            if (onIQBudsDisconnectListener != null) {
                onIQBudsDisconnectListener.onDisconnect();
            }
            updateConnectionState(DISCONNECTED);
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending post on this handler; nulling the
     * field lets onFatalDisconnected see that no poll is pending.
     */
    private void removeConnectionCallbacks() {
        Runnable finalRunnable = connectionRunnable;
        if (finalRunnable != null) {
            connectionHandler.removeCallbacks(finalRunnable);
        }
        connectionHandler.removeCallbacksAndMessages(null);
        connectionRunnable = null;
    }

    private void removeDisconnectCallbacks() {
        Runnable finalRunnable = disconnectRunnable;
        if (finalRunnable != null) {
            disconnectHandler.removeCallbacks(finalRunnable);
        }
        disconnectHandler.removeCallbacksAndMessages(null);
        disconnectRunnable = null;
    }

    /**
     * The shutdown runnable is a fixed field, so removing it cancels every pending copy.
     */
    private void removeFinishServiceCallbacks() {
        finishServiceHandler.removeCallbacks(finishServiceRunnable);
        finishServiceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Any error marks the device disconnected; only status 300 or 301 with a fatal listener set
     * also cancels polling and notifies that listener.
     */
    private void onErrorOccurred(MimeroError error) {
        updateConnectionState(DISCONNECTED);
        if (onIQBudsDisconnectListener != null) {
            onIQBudsDisconnectListener.onDisconnect();
        }
        if (error != null) {
            if (error.getStatus() == 300 || error.getStatus() == 301) {
                if (fatalDisconnectListener != null) {
                    removeConnectionCallbacks();
                    fatalDisconnectListener.onDisconnect();
                }
            }
        }
    }

    /**
     * Final step of a successful connection: logs analytics, sets CONNECTED, stores the device
     * name, stops polling, then notifies the connect listener.
     */
    private void onConnectedAndGatheredConfiguration() {
        BluetoothDevice device = null;
        if (bluetoothManager != null) {
            device = bluetoothManager.getCurrentlyConnectedDevice();
        }
        if (device != null) {
            AnalyticsReporter.logActionWithLabel(AnalyticsEvent.CONNECTION_FW_VERSION_CONNECTED, IQBudsApplication.getInstance().getConfiguration().getLeftSTMversion());
            AnalyticsReporter.logDeviceConnected(iqBudsSettings);
        }
        updateConnectionState(CONNECTED);
        if (device != null && device.getName() != null) {
            String name = device.getName();
            iqBudsSettings.updateBudsName(name);
        }
        // Stops the polling loop, which would otherwise keep re-posting every second.
        removeConnectionCallbacks();
        setNFMINotificationListener();
        budsStatisticsManager.getStatisticsDataIfNeeded();
        if (onIQBudsConnectedListener != null) {
            onIQBudsConnectedListener.onConnect();
        }
    }

    private void setNFMINotificationListener() {
        // A notification payload of 1 without error gathers the right-side version configuration,
        // which ends back in onConnectedAndGatheredConfiguration.
        MimeroDriver.getInstance().getCommandsHelper().listenNMFInotificationCommands((payload, npil, error) -> {
            if (error == null && payload.getIntValue() == 1) {
                gatherMimeroIQbudsRightVersionSettings(MimeroDriver.getInstance());
            } else if (error != null) {
                onErrorOccurred(error);
            }
            IQBudsApplication.getInstance().getConfiguration().setNfmiStatus(payload.getIntValue());
        });
    }

    /**
     * Polling loop: first run after 500 ms, then every 1000 ms. With the link up and state
     * DISCONNECTED or TRYING_CONNECT it asks the driver to connect and sets CONNECTING, so later
     * runs skip that branch. If the link never comes up, runs fall near 500, 1500 … 7500 ms, and
     * 7500 is the first run past 6500, so DISCONNECTED is reported from then on each run.
     */
    private void startConnectionHandler(BluetoothDevice deviceToConnect) {
        removeConnectionCallbacks();
        final long startTime = System.currentTimeMillis();
        connectionRunnable = () -> {
            // The state check keeps a second connect from being issued while one is in progress or
            // already done.
            if (bluetoothManager.isConnected(deviceToConnect) && (connectionState == DISCONNECTED || connectionState == TRYING_CONNECT)) {
                MimeroDriver.getInstance().connectToDevice(deviceToConnect);
                updateConnectionState(CONNECTING);
                if (onIQBudsDisconnectListener != null) {
                    onIQBudsDisconnectListener.onDisconnect();
                }
                connectionHandler.postDelayed(connectionRunnable, RECONNECT_TIME);
                return;
            } else if (System.currentTimeMillis() - startTime > CONNECTION_HANDLER_DISCONNECTED_TIMEOUT + CONNECTION_START_DELAY &&
                    (bluetoothManager.getCurrentlyConnectedDevice() == null || !bluetoothManager.isConnected(bluetoothManager.getCurrentlyConnectedDevice()))) {
                updateConnectionState(DISCONNECTED);
                if (onIQBudsDisconnectListener != null) {
                    onIQBudsDisconnectListener.onDisconnect();
                }
            } else if (bluetoothManager.isConnected(deviceToConnect) && connectionState == CONNECTED) {
                removeConnectionCallbacks();
            }
            connectionHandler.postDelayed(connectionRunnable, RECONNECT_TIME);
        };
        connectionHandler.postDelayed(connectionRunnable, CONNECTION_START_DELAY);
    }

    /**
     * Disconnect monitor, run every 2000 ms. With snapshot [A, B], the manager listing A and B
     * arms it; a later list of only B leaves [A] after removeAll, size 1, so monitoring stops, the
     * connection drops and polling resumes for the tracked device. Any other outcome re-posts the
     * check.
     */
    private void startDisconnectHandler() {
        removeDisconnectCallbacks();
        disconnectRunnable = () -> {
            if (bluetoothManager == null || currentlyConnectedDevices == null) {
                return;
            }
            // The snapshot size must be matched once before a mismatch counts, so a device that is
            // still linking is not taken for one that left.
            if (!readyToMonitorConnection && bluetoothManager.getCurrentlyConnectedDevices().size() == currentlyConnectedDevices.size()) {
                readyToMonitorConnection = true;
            }
            if (readyToMonitorConnection && bluetoothManager.getCurrentlyConnectedDevices().size() != currentlyConnectedDevices.size()) {
                currentlyConnectedDevices.removeAll(bluetoothManager.getCurrentlyConnectedDevices());
                if (currentlyConnectedDevices.size() == 1) {
                    BluetoothDevice deviceToRemove = currentlyConnectedDevices.get(0);
                    readyToMonitorConnection = false;
                    currentlyConnectedDevices = null;
                    disconnectRunnable = null;
                    disconnect();

                    if (bluetoothManager.getCurrentlyConnectedDevice() != null) {
                        startConnectionHandler(bluetoothManager.getCurrentlyConnectedDevice());
                    }
                } else {
                    disconnectHandler.postDelayed(disconnectRunnable, DISCONNECT_HANDLER_TIMEOUT);
                }
            } else {
                disconnectHandler.postDelayed(disconnectRunnable, DISCONNECT_HANDLER_TIMEOUT);
            }
        };
        disconnectHandler.postDelayed(disconnectRunnable, DISCONNECT_HANDLER_TIMEOUT);
    }

    /**
     * Scheduled whenever the application reports it stopped running; setApplicationRunning(true)
     * cancels it.
     */
    private void startFinishServiceHandler() {
        finishServiceHandler.postDelayed(finishServiceRunnable, FINISH_SERVICE_TIMEOUT);
    }

    // Collect the full startup configuration
    public void gatherMimeroIQbudsSettings(MimeroDriver mimeroDriver) {
        // On success the settings controller is updated before the connection is marked complete,
        // and the NFMI status is initialised only afterwards; any error goes to onErrorOccurred.
        MimeroConfiguration configuration = IQBudsApplication.getInstance().getConfiguration();
        mimeroDriver.getCommandsHelper().getAllStartupCommands(configuration, nuheraError -> {
            if (nuheraError == null) {
                iqBudsManager.updateSettings();
                onConnectedAndGatheredConfiguration();
                configuration.initNfmiStatus();
            } else {
                onErrorOccurred(nuheraError);
            }
        });
    }

    // Collect the right version configuration
    public void gatherMimeroIQbudsRightVersionSettings(MimeroDriver mimeroDriver) {
        // Same completion path as the startup gathering but without updating the settings
        // controller; triggered by the NFMI notification.
        MimeroConfiguration configuration = IQBudsApplication.getInstance().getConfiguration();
        mimeroDriver.getCommandsHelper().getRightVersionCommands(configuration, nuheraError -> {
            if (nuheraError == null) {
                onConnectedAndGatheredConfiguration();
            } else {
                onErrorOccurred(nuheraError);
            }
        });
    }

    public String getLastConnectedDeviceAddress() {
        return lastConnectedDeviceAddress;
    }

    public String getLastConnectedDeviceName() {
        return lastConnectedDeviceName;
    }

    public void updateConnectionState(int connectionState) {
        // The state is copied into BudsState as well, so readers of either see the same value.
        this.connectionState = connectionState;
        iqBudsSettings.updateConnectionState(connectionState);
    }

    public BluetoothConnectionManager getBluetoothManager() {
        return bluetoothManager;
    }

    public void setOnIQBudsConnectedListener(OnConnectListener onIQBudsConnectedListener) {
        // Re-attaches the driver listener on each registration, restoring it if it had been
        // cleared.
        MimeroDriver.getInstance().setMimeroDriverListener(driverListener);
        this.onIQBudsConnectedListener = onIQBudsConnectedListener;
    }

    public void setOnIQBudsConnectingListener(OnConnectingListener onIQBudsConnectingListener) {
        this.onIQBudsConnectingListener = onIQBudsConnectingListener;
    }

    public void setOnIQBudsDisconnectListener(OnDisconnectListener onIQBudsDisconnectListener) {
        this.onIQBudsDisconnectListener = onIQBudsDisconnectListener;
    }

    public void setFatalDisconnectListener(OnDisconnectListener fatalDisconnectListener) {
        this.fatalDisconnectListener = fatalDisconnectListener;
    }

    public void setApplicationRunning(boolean applicationRunning) {
        isApplicationRunning = applicationRunning;
        // True cancels a pending shutdown; false schedules one for thirty minutes later, which
        // proceeds only if the flag is still false then.
        if (applicationRunning) {
            removeFinishServiceCallbacks();
        } else {
            startFinishServiceHandler();
        }
    }

    @FunctionalInterface
    public interface OnConnectingListener {
        void onConnecting();
    }

    @FunctionalInterface
    public interface OnConnectListener {
        void onConnect();
    }

    @FunctionalInterface
    public interface OnDisconnectListener {
        void onDisconnect();
    }
}
