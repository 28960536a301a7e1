/*
 * Maps the abstract Transport operations of the hearing test onto device commands sent through the
 * driver singleton's commands helper. Each operation sends one command and hands the asynchronous
 * reply to a private handler. Tone-mode replies store the returned mode in the application
 * configuration, and mic level and NFMI status replies are forwarded to the caller's callback. The
 * tone-start reply becomes a session Side for the registered listener. Most handlers skip their
 * callback when the reply reports an error, so a caller gets nothing back after a failed command.
 */
package app.torvanix;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.MimeroError;
import com.mimero.iqbudsapp.communication.payload.BytesPayload;
import com.mimero.iqbudsapp.communication.payload.CustomProfilePayload;
import com.mimero.iqbudsapp.communication.payload.IntegerPayload;
import com.mimero.iqbudsapp.communication.payload.TorvaNixTestModePayload;
import com.mimero.iqbudsapp.communication.payload.TonePayload;

import app.transport.HearingTestSession;
import app.transport.Transport;

class ToneCommandsHandler extends Transport {

    @Override
    public void onStatusChanged(Transport.IntPairCallback callback) {
        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .getMicAvgSPL((x, v, e) -> onMicSplReceived(callback, x, v, e));
    }

    /**
     * Registers a listener on the shared configuration, so each later NFMI status change is passed
     * to this callback.
     */
    @Override
    public void onDeviceInfo(ValueCallback callback) {
        IQBudsApplication
                .getInstance()
                .getConfiguration()
                .setNfmiStatusListener(status -> onNfmiStatusChanged(callback, status));
    }

    @Override
    public void sendPayload(byte[] profxData, int result, boolean needsDone, IntCallback callback) {
        final CustomProfilePayload payload = new CustomProfilePayload(profxData);

        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .setCustomProfile(payload, (x, v, e) -> onCustomProfileSet(callback, needsDone, result, x, v, e));
    }

    @Override
    public void sendCommand(byte profyl8, VoidCallback callback) {
        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .setTorvaNixProfileMode(profyl8, (x, v, e) -> onTorvaNixModeSet(callback, x, v, e));
    }

    /**
     * Sends tone mode 2 with the volume as the second argument; onToneModeSet stores the mode
     * returned in the reply.
     */
    @Override
    public void setVolume(int volume) {
        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .setToneMode(2, volume, ToneCommandsHandler::onToneModeSet);
    }

    @Override
    public void writeData(byte[] data) {
        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .startTone(new TonePayload(data), this::onToneStarted);
    }

    /**
     * Sends tone mode 1 together with the left side value, 0.
     */
    @Override
    public void connect() {
        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .setToneMode(1, Side.SIDE_LEFT.getValue(), ToneCommandsHandler::onToneLeftSet);
    }

    /**
     * Sends tone mode 0, again with the left side value as the second argument.
     */
    @Override
    public void disconnect() {
        MimeroDriver
                .getInstance()
                .getCommandsHelper()
                .setToneMode(0, Side.SIDE_LEFT.getValue(), ToneCommandsHandler::onToneRightSet);
    }

    /**
     * Side codes passed as the second tone-mode argument; connect and disconnect use only
     * SIDE_LEFT.
     */
    public enum Side {
        SIDE_LEFT(0),
        SIDE_RIGHT(1),
        SIDE_BOTH(2);

        private final int value;

        Side(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The reply bytes are indexed with HearingTestSession's Side values rather than this class's
     * enum, so the array must reach both indices. A null payload means no callback.
     */
    private static void onMicSplReceived(Transport.IntPairCallback callback, BytesPayload payload, Void aVoid, MimeroError mimeroError) {
        if (payload != null) {
            final byte[] result = payload.getByteValue();

            callback.onResult(result[HearingTestSession.Side.SIDE_LEFT.value()], result[HearingTestSession.Side.SIDE_RIGHT.value()]);
        }
    }

    private static void onNfmiStatusChanged(ValueCallback callback, int status) {
        callback.onValue(status);
    }

    /**
     * Calls back only when no error occurred and a payload returned, and a null callback is
     * allowed. For example, result 3 with needsDone gives 4, and without it gives 3.
     */
    private static void onCustomProfileSet(Transport.IntCallback callback, boolean needsDone, int result, Void x, CustomProfilePayload v, MimeroError e) {
        if (e == null && v != null) {
            if (callback != null) {
                if (needsDone) {
                    callback.onResult(result + 1);
                } else {
                    callback.onResult(result);
                }
            }
        }
    }

    /**
     * onComplete depends only on the error being null; the returned payload is not inspected.
     */
    private static void onTorvaNixModeSet(Transport.VoidCallback callback, Void x, IntegerPayload v, MimeroError e) {
        if (e == null) {
            callback.onComplete();
        }
    }

    /**
     * Replies from setVolume, connect and disconnect each store payload.getMode() into the
     * configuration in the same way.
     */
    private static void onToneModeSet(Void aVoid, TorvaNixTestModePayload payload, MimeroError error) {
        if (error == null && payload != null) {
            IQBudsApplication.getInstance().getConfiguration().setToneMode(payload.getMode());
        }
    }

    /**
     * This is an instance method because it needs the listener. The first byte of the returned
     * payload's generated bytes is converted to a session Side and reported through onProfile.
     */
    private void onToneStarted(Void aVoid, TonePayload result, MimeroError mimeroError) {
        if (mimeroError == null && getListener() != null && result != null) {
            getListener().onProfile(HearingTestSession.Side.fromInt(result.generatePayload()[0]));
        }
    }

    private static void onToneLeftSet(Void aVoid, TorvaNixTestModePayload payload, MimeroError error) {
        if (error == null && payload != null) {
            IQBudsApplication.getInstance().getConfiguration().setToneMode(payload.getMode());
        }
    }

    private static void onToneRightSet(Void aVoid, TorvaNixTestModePayload payload, MimeroError error) {
        if (error == null && payload != null) {
            IQBudsApplication.getInstance().getConfiguration().setToneMode(payload.getMode());
        }
    }
}
