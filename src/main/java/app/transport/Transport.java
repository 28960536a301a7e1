/*
 * Abstract base for a device link: subclasses implement connecting, disconnecting, sending
 * commands, payloads and raw bytes, setting volume and subscribing to device info and status,
 * answering through the small callback interfaces declared here, while the base holds one profile
 * listener.
 */
package app.transport;

abstract public class Transport {

    /**
     * A single slot; each call to setListener replaces the previous listener, and null is stored
     * as given.
     */
    private ProfileCallback listener;

    protected ProfileCallback getListener() {
        return listener;
    }

    public void setListener(ProfileCallback listener) {
        this.listener = listener;
    }

    public interface VoidCallback {
        void onComplete();
    }

    public interface IntCallback {
        void onResult(int result);
    }

    public interface IntPairCallback {
        void onResult(int first, int second);
    }

    public interface ValueCallback {
        void onValue(int value);
    }

    public interface ProfileCallback {
        void onProfile(HearingTestSession.Side side);
    }

    public abstract void sendCommand(byte command, VoidCallback callback);

    public abstract void sendPayload(byte[] command, int id, boolean write, IntCallback callback);

    public abstract void writeData(byte[] bytes);

    public abstract void connect();

    public abstract void disconnect();

    public abstract void onDeviceInfo(ValueCallback callback);

    public abstract void onStatusChanged(IntPairCallback callback);

    public abstract void setVolume(int volume);
}
