/*
 * Runs a command queue over a GaiaLink connection and turns link events into callbacks.
 * queueMimeroCommand adds requests, which are sent one at a time: mSentPacket marks that a reply
 * is awaited. handlePacket, reached through LinkHandler, matches replies by command id, reports
 * success or error to the request's ResponseListener and sends the next request. A 5000 ms
 * CountDownTimer guards each connection attempt, and MimeroDriverListener hears of connects and
 * fatal disconnects. init must run before commands are queued, because it installs the handler and
 * creates the commands helper.
 */
package com.mimero.iqbudsapp.communication;

import android.bluetooth.BluetoothDevice;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import app.packet.GaiaError;
import app.packet.GaiaLink;
import app.packet.Packet;

import com.mimero.iqbudsapp.communication.payload.IntegerPayload;

import java.util.LinkedList;
import java.util.Queue;

public class MimeroDriver
{
    private static final String TAG = "a1";

    private interface TimerListener{
        void onTimerFinished();
    }

    /**
     * Requests not yet sent, in FIFO order. The head is removed when it is sent, and
     * mCurrentQueueElement then holds it.
     */
    private Queue<PendingRequest> mMimeroQueueElements = new LinkedList<>();
    private PendingRequest mCurrentQueueElement;

    /**
     * True from sending a request until its reply arrives or the queue is cleared. While it is
     * true, no further request leaves the queue.
     */
    private boolean mSentPacket = false;
    private GaiaLink mGaiaLink = GaiaLink.getInstance();

    /**
     * Milliseconds before an unanswered connection attempt is treated as failed.
     */
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int CONNECTION_ATTEMPTS_MAX = 0;
    private CountDownTimer mCountDownTimer;
    private TimerListener mConnectionTimerListener;

    private MimeroDriverListener mMimeroDriverListener;
    private MimeroCommands mMimeroCommandsHelper;

    /**
     * Set when the link is lost. While it is set, LinkHandler drops ERROR messages; a new connect
     * or a reset clears it.
     */
    private boolean mFatalConnectionErrorOccurred = false;
    private int mConnectionAttempts = 0;

    /**
     * Notification callbacks keyed by command id. put replaces any earlier listener for the same
     * id.
     */
    private SparseArray<FinishCallback<IntegerPayload, Void>> mNotificationListenerSparseArray = new SparseArray<>();

    private static MimeroDriver mInstance;

    /**
     * Created on first call. LinkHandler reaches the driver only through mInstance, so messages
     * rely on this instance existing.
     */
    public static MimeroDriver getInstance(){
        if(mInstance == null)
            mInstance = new MimeroDriver();

        return mInstance;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that calls init or
     * reassignGaiaLink. That thread must have a Looper, and all link messages are handled on it.
     */
    private static class LinkHandler extends Handler {
        @Override
        public void handleMessage(final Message msg){
            // DISCONNECTED is treated as fatal, and ERROR messages that arrive after that are
            // ignored.
            switch (GaiaLink.Message.valueOf(msg.what))
            {
                case CONNECTED:
                    mInstance.onConnected();
                    break;
                case DISCONNECTED:
                    mInstance.onFatalConnectionError();
                    break;
                case PACKET:
                    mInstance.handlePacket(msg);
                    break;
                case ERROR:
                    if(!mInstance.mFatalConnectionErrorOccurred){
                        GaiaError error = (GaiaError) msg.obj;
                        mInstance.handleError(error);
                    }
                    break;
            }
        }
    }

    /**
     * Must run before any command is queued, because the commands helper and the connection timer
     * listener are created here. Calling it again replaces both the handler and the helper.
     */
    public void init(){
        // Get the GaiaLink object and assign the handler for the state machine events
        mGaiaLink = GaiaLink.getInstance();
        mGaiaLink.setReceiveHandler(new LinkHandler());

        mMimeroCommandsHelper = new MimeroCommands(this);

        initConnectionTimerListener();
    }


    public void setMimeroDriverListener(MimeroDriverListener driverListener) {
        mMimeroDriverListener = driverListener;
    }

    /**
     * The request becomes current only after its packet is handed to the link. mSentPacket then
     * blocks further sends until a reply comes back.
     */
    private void sendMimeroPacket(PendingRequest request) {
        if(request != null){
            sendMimeroPacket(request.getMimeroPacket());
            mCurrentQueueElement = request;
            mSentPacket = true;
        }
    }

    private void sendMimeroPacket(MimeroPacket packet) {
        // A command without a payload is sent as vendor and command id only.
        if(packet.getMimeroPayload() == null){
            mGaiaLink.sendCommand(packet.getVendor(), packet.getCommand());
        } else {
            mGaiaLink.sendCommand(packet.getVendor(), packet.getCommand(), packet.getMimeroPayload().generatePayload());
        }
    }

    private void sendNextCommandFromQueue(){
        // Sends only when nothing is in flight. Otherwise the request waits until handlePacket
        // finishes the current one.
        if(!mSentPacket && !mMimeroQueueElements.isEmpty()){
            sendMimeroPacket(mMimeroQueueElements.poll());
        }
    }

    /**
     * With removeIfAlreadyInQueue set, a new request for the same command as the queue head drops
     * that head and is appended at the tail. Only the head is compared, so duplicates further back
     * stay. Example: queue [SET_LIVE_EQ, GET_LIVE_EQ] plus a new SET_LIVE_EQ becomes [GET_LIVE_EQ,
     * SET_LIVE_EQ].
     */
    void queueMimeroCommand(final MimeroPacket packet, final boolean removeIfAlreadyInQueue, ResponseListener responseListener){
        PendingRequest queueElement = new PendingRequest(packet, responseListener);

        if(!mMimeroQueueElements.isEmpty() && removeIfAlreadyInQueue){
            if(mMimeroQueueElements.peek().getMimeroPacket().getCommand() == queueElement.getMimeroPacket().getCommand()){
                mMimeroQueueElements.poll();
                mMimeroQueueElements.add(queueElement);
            }else{
                mMimeroQueueElements.add(queueElement);
            }
        }else{
            mMimeroQueueElements.add(queueElement);
        }

        sendNextCommandFromQueue();
    }

    void addNotificationListener(int command, FinishCallback<IntegerPayload, Void> notificationListener){
        mNotificationListenerSparseArray.put(command, notificationListener);
    }

    /**
     * Drops pending requests and forgets the in-flight one without calling its listener. A reply
     * arriving later therefore matches no current request.
     */
    void clearCommandsQueue(){
        mMimeroQueueElements.clear();
        if(mCurrentQueueElement != null){
            mCurrentQueueElement = null;
        }
        mSentPacket = false;
    }

    /**
     * Checks a received packet in this order. A reply to the in-flight command with status 0
     * succeeds; the same reply with another status fails with that status. A packet matching the
     * current command when no send is outstanding fails with 21. An unmatched packet whose raw
     * payload is one byte is a notification. Anything else fails the current request with 23.
     */
    private void handlePacket(final Message msg){
        final Packet deviceMsg = (Packet) msg.obj;

        MimeroPacket packet = new MimeroPacket(deviceMsg);

        if(mSentPacket && mCurrentQueueElement != null && mCurrentQueueElement.getMimeroPacket().getCommand() == packet.getCommand() && packet.getStatusCode() == 0){
            // The payload is parsed only for successful replies, and the timer is stopped before
            // the listener runs.
            packet.setMimeroPayload(PayloadParser.parsePayload(packet));
            mSentPacket = false;
            stopCountdownTimer();
            if(mCurrentQueueElement != null && mCurrentQueueElement.getMimeroResponseListener() != null) {
                mCurrentQueueElement.getMimeroResponseListener().onSuccess(packet);
                if(!mMimeroQueueElements.isEmpty())
                    sendNextCommandFromQueue();
            }
        } else if(mSentPacket && mCurrentQueueElement != null && mCurrentQueueElement.getMimeroPacket().getCommand() == packet.getCommand() && packet.getStatusCode() != 0){
            mSentPacket = false;
            // The MimeroError carries the device's status code, and the queue then moves on to the
            // next request.
            mCurrentQueueElement.getMimeroResponseListener().onError(packet, new MimeroError(packet.getStatusCode(), packet.getCommand()));
            sendNextCommandFromQueue();
        } else if(mCurrentQueueElement != null && mCurrentQueueElement.getMimeroPacket().getCommand() == packet.getCommand()){
            // 21 is reported by MimeroError as "Sent command doesn't match received".
            mCurrentQueueElement.getMimeroResponseListener().onError(packet, new MimeroError(21, packet.getCommand()));
        } else if(deviceMsg.getPayload() != null && deviceMsg.getPayload().length == 1){
            packet = new IncomingPacket(deviceMsg);
            packet.setMimeroPayload(PayloadParser.parsePayload(packet));
            if(this.mNotificationListenerSparseArray.get(deviceMsg.getShortId()) != null){
                mNotificationListenerSparseArray.get(packet.getCommand()).onFinish((IntegerPayload) packet.getMimeroPayload(), null, null);
            }
        } else if(mCurrentQueueElement != null) {
            // 23 is reported by MimeroError as "Unknown error".
            mCurrentQueueElement.getMimeroResponseListener().onError(packet, new MimeroError(23, packet.getCommand()));
        }
    }

    /**
     * CONNECTION_FAILED tears the link down completely, while error types other than the two
     * handled here are ignored.
     */
    private void handleError(final GaiaError deviceMsg){
        switch (deviceMsg.getType())
        {
            case CONNECTION_FAILED :
                // Order matters here. resetMimeroDriver runs after the new GaiaLink is installed
                // and clears mFatalConnectionErrorOccurred; onFatalConnectionError then sets the
                // flag again. The driver therefore ends in the fatal state, with an empty queue
                // and no notification listeners.
                disconnect();
                reassignGaiaLink();
                resetMimeroDriver();
                onFatalConnectionError();
                break;
            case ALREADY_CONNECTED :
                if (mConnectionAttempts < 0 ) {
                    mConnectionAttempts++;
                    disconnectDevice();
                } else {
                    mConnectionAttempts = 0;
                }
                break;
            default:
                break;
        }
    }

    private void connectDevice(BluetoothDevice bluetoothDevice) {
        // Clears the fatal flag so that ERROR messages for this new attempt are handled again.
        mFatalConnectionErrorOccurred = false;
        mGaiaLink.connect(bluetoothDevice, GaiaLink.getDefaultTransport());
    }

    private void disconnectDevice() {
        mGaiaLink.disconnect();
    }

    public boolean isConnected(){
        return mGaiaLink.isConnected();
    }

    /**
     * Any running timer is cancelled first, so at most one is active. onTick is empty, so only
     * onFinish has an effect.
     */
    private void prepareAndStartTimer(int timerDuration, TimerListener timerListener){
        stopCountdownTimer();

        mCountDownTimer = new CountDownTimer(timerDuration, timerDuration) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if(timerListener != null){
                    timerListener.onTimerFinished();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * The fatal flag is set before the listener is told, so ERROR messages that follow are dropped
     * by LinkHandler.
     */
    private void onFatalConnectionError(){
        mFatalConnectionErrorOccurred = true;

        if(mMimeroDriverListener != null)
            mMimeroDriverListener.onFatalDisconnected(this);
    }

    private void initConnectionTimerListener() {
        // On timeout, disconnect resets the attempt counter and drops the link before the fatal
        // callback runs.
        mConnectionTimerListener = new TimerListener() {
            @Override
            public void onTimerFinished() {
                // The connection attempt timed out
                disconnect();
                onFatalConnectionError();
            }
        };
    }

    /**
     * A successful connection cancels the timeout and empties any queue left from before, so those
     * earlier requests are never sent on this connection.
     */
    private void onConnected(){
        mConnectionAttempts = 0;
        stopCountdownTimer();
        clearCommandsQueue();

        if (mMimeroDriverListener != null){
            mMimeroDriverListener.onConnected(this);
        }

    }

    private void stopCountdownTimer(){
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Nulling the field lets this method and prepareAndStartTimer run repeatedly without
            // cancelling the same timer twice.
            mCountDownTimer = null;
        }
    }

    /**
     * The new GaiaLink needs its own handler, or its messages would not reach this driver.
     */
    private void reassignGaiaLink() {
        mGaiaLink = GaiaLink.newInstance();

        // Re-assign the handler for the state machine events
        mGaiaLink.setReceiveHandler(new LinkHandler());
    }

    /**
     * The timer starts before the connect call. A connection that never reports CONNECTED within
     * 5000 ms ends in disconnect and onFatalDisconnected.
     */
    public void connectToDevice(BluetoothDevice bluetoothDevice){
        prepareAndStartTimer(CONNECTION_TIMEOUT, mConnectionTimerListener);
        mConnectionAttempts ++;
        connectDevice(bluetoothDevice);
    }

    /**
     * Returns all per-connection state to its initial value. Notification listeners are cleared
     * too, so they must be added again for the next connection.
     */
    private void resetMimeroDriver(){
        mMimeroQueueElements.clear();
        mNotificationListenerSparseArray.clear();
        mCurrentQueueElement = null;
        mConnectionTimerListener = null;
        mMimeroCommandsHelper = new MimeroCommands(this);
        initConnectionTimerListener();
        stopCountdownTimer();
        mSentPacket = false;
        mFatalConnectionErrorOccurred = false;
    }

    /**
     * Resets the attempt count and asks the link to disconnect. The queue is left untouched until
     * onConnected or a reset clears it.
     */
    public void disconnect() {
        mConnectionAttempts = 0;
        disconnectDevice();
    }

    public MimeroCommands getCommandsHelper() {
        return mMimeroCommandsHelper;
    }

    public interface MimeroDriverListener {
        void onConnected(MimeroDriver driver);
        void onFatalDisconnected(MimeroDriver driver);
    }
}
