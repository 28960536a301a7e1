package app.buds;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

/**
 * The host's part for the stand-in buds under Robolectric: a bonded, A2DP-connected device with
 * the buds' name, whose RFCOMM socket (Robolectric hands every caller of
 * createRfcommSocketToServiceRecord the same shadowed socket until ShadowBluetoothDevice.reset())
 * is served by the stand-in through the socket's pipes: the sink of what the app writes, and the
 * feeder of what the app reads. After unbond() the phone doesn't know the buds yet: in range, they
 * answer the phone's discovery (ACTION_FOUND every second while it searches) and accept its bond
 * request, and once bonded they connect. When the buds restart (after a firmware commit) they leave
 * range and come back a second later, as real buds do.
 */
public final class StandInBudsHost {
    private static final UUID GAIA = UUID.fromString("00001107-D102-11E1-9B23-00025B00A5A5");

    private final Context context;
    private final StandInBuds buds;
    private final BluetoothDevice device;
    private final BluetoothA2dp a2dp;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandInBudsHost(Context context, StandInBuds buds, String address) {
        this.context = context;
        this.buds = buds;
        // Bonded and named from the start, so the first bringInRange connects without any
        // discovery.
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(buds.getName());
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The app's A2DP proxy is this instance, so connect() and takeOutOfRange() change the
        // connection state it reads.
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // they leave a moment after their last answer, which the phone has read by then
        buds.setRestartListener(() -> handler.postDelayed(() -> {
            takeOutOfRange();
            // Back in range 1300 ms after the restart: 300 to leave, 1000 to return.
            handler.postDelayed(this::comeBack, 1000);
        }, 300));
    }

    private void comeBack() {
        try {
            bringInRange();
        } catch (IOException e) {
            // A posted task can't throw a checked exception; unchecked, the failure surfaces in
            // the looper call that runs it.
            throw new IllegalStateException(e);
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void bringInRange() throws IOException {
        // a fresh socket each time the buds come into range; the app's next connect gets the same one
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(GAIA);
        ShadowBluetoothSocket link = shadowOf(socket);
        // Served before the connect broadcast, so the app's first write on the socket already has
        // a reader.
        buds.serve(link.getOutputStreamSink(), link.getInputStreamFeeder());
        // Bonded buds connect at once; unbonded ones answer discovery until the phone's bond is
        // accepted.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            connect();
        } else {
            answerDiscovery();
        }
    }

    /** The phone forgets the buds: not bonded, and they accept the next bond request. */
    public void unbond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        // Makes the phone's next createBond() succeed; the emptied bonded list keeps the app from
        // finding the buds without discovery.
        shadowOf(device).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
    }

    private void connect() {
        // The A2DP state is set before the broadcast, so a receiver checking the proxy already
        // sees the buds.
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void answerDiscovery() {
        // Out of range, the polling stops; the next bringInRange starts it again.
        if (!buds.isInRange()) {
            return;
        }
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            // the phone's createBond() was accepted
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
            connect();
            return;
        }
        if (adapter.isDiscovering()) {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, buds.getName())
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        }
        // Polls every 1000 ms until the buds are bonded or out of range.
        handler.postDelayed(this::answerDiscovery, 1000);
    }

    public void takeOutOfRange() {
        // The buds leave before the app hears of the disconnect.
        buds.goOutOfRange();
        shadowOf(a2dp).removeDevice(device);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }
}
