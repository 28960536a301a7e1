/*
 * Stand-in for the link class of the GAIA link library (the mangled h7.c_2, with its message enum
 * h7.c_2.c_3), which no public repository serves. It opens an RFCOMM socket to the buds (the phone
 * is the client), writes GAIA frames (see Packet) and reads frames on its own thread, posting
 * CONNECTED, PACKET (obj = Packet), ERROR (obj = GaiaError) and DISCONNECTED (the link was lost)
 * to the receive handler. A disconnect() asked for by the app posts nothing.
 */
package app.packet;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class GaiaLink {

    public enum Transport {
        BT_GAIA("00001107-D102-11E1-9B23-00025B00A5A5"),
        BT_SPP("00001101-0000-1000-8000-00805F9B34FB");

        final UUID uuid;

        Transport(String uuid) {
            this.uuid = UUID.fromString(uuid);
        }
    }

    /** The what of the messages posted to the receive handler is the ordinal. */
    public enum Message {
        CONNECTED, DISCONNECTED, PACKET, ERROR;

        public static Message valueOf(int what) {
            Message[] messages = values();
            return what >= 0 && what < messages.length ? messages[what] : null;
        }
    }

    private static GaiaLink instance;

    private Handler receiveHandler;
    private BluetoothSocket socket;
    private OutputStream output;
    private Thread reader;
    private volatile boolean connected;

    public static synchronized GaiaLink getInstance() {
        if (instance == null) {
            instance = new GaiaLink();
        }
        return instance;
    }

    /** Replaces the shared link with a fresh one, which getInstance() returns from then on. */
    public static synchronized GaiaLink newInstance() {
        instance = new GaiaLink();
        return instance;
    }

    public static Transport getDefaultTransport() {
        return Transport.BT_GAIA;
    }

    public void setReceiveHandler(Handler handler) {
        receiveHandler = handler;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void connect(BluetoothDevice device, Transport transport) {
        if (reader != null) {
            post(Message.ERROR, new GaiaError(GaiaError.Type.ALREADY_CONNECTED, null));
            return;
        }
        reader = new Thread(() -> run(device, transport), "GaiaLink-" + device.getAddress());
        reader.start();
    }

    public void sendCommand(int vendor, int command) {
        sendCommand(vendor, command, null);
    }

    public void sendCommand(int vendor, int command, byte[] payload) {
        OutputStream out;
        synchronized (this) {
            out = connected ? output : null;
        }
        try {
            if (out == null) {
                throw new IOException("not connected");
            }
            synchronized (out) {
                new Packet(vendor, command, payload).writeTo(out);
            }
        } catch (IOException | IllegalArgumentException e) {
            post(Message.ERROR, new GaiaError(GaiaError.Type.SEND_FAILED, e));
        }
    }

    public synchronized void disconnect() {
        Thread thread = reader;
        close();
        if (thread != null) {
            // A blocked read on a pipe does not end when the socket closes.
            thread.interrupt();
        }
    }

    private void run(BluetoothDevice device, Transport transport) {
        BluetoothSocket s = null;
        InputStream in;
        try {
            s = device.createRfcommSocketToServiceRecord(transport.uuid);
            s.connect();
            in = s.getInputStream();
            synchronized (this) {
                if (reader != Thread.currentThread()) {
                    // disconnect() came while connecting
                    s.close();
                    return;
                }
                socket = s;
                output = s.getOutputStream();
                connected = true;
            }
        } catch (IOException | SecurityException e) {
            synchronized (this) {
                if (reader == Thread.currentThread()) {
                    reader = null;
                }
            }
            closeQuietly(s);
            post(Message.ERROR, new GaiaError(GaiaError.Type.CONNECTION_FAILED, e instanceof IOException ? e : new IOException(e)));
            return;
        }
        post(Message.CONNECTED, null);
        try {
            while (true) {
                post(Message.PACKET, Packet.readFrom(in));
            }
        } catch (IOException e) {
            boolean lost;
            synchronized (this) {
                lost = reader == Thread.currentThread();
                if (lost) {
                    close();
                }
            }
            if (lost) {
                post(Message.DISCONNECTED, e);
            }
        }
    }

    private synchronized void close() {
        connected = false;
        reader = null;
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
                // the link is going away anyway
            }
            output = null;
        }
        closeQuietly(socket);
        socket = null;
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // the link is going away anyway
            }
        }
    }

    private void post(Message message, Object obj) {
        Handler handler = receiveHandler;
        if (handler != null) {
            handler.obtainMessage(message.ordinal(), obj).sendToTarget();
        }
    }
}
