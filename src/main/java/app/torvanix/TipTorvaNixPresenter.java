/*
 * Presenter for the tip-change step: it times the step from attach to detach, adds the elapsed
 * milliseconds to the session, stops the heartbeat, and ignores NFMI-loss messages.
 */
package app.torvanix;

import app.nav.HostProvider;
import app.transport.HearingTestSession.MessageType;
import app.util.CommonUtils;

class TipTorvaNixPresenter extends TorvaNixBasePresenter<HostProvider> {
    private long tipStartTime;

    @Override
    protected void onAttach(HostProvider view) {
        super.onAttach(view);

        mainController = CommonUtils.getMainActions(view);
        tipStartTime = System.currentTimeMillis();

        session.setSerial("Tip change");
        session.stopHeartbeat();
    }

    @Override
    protected void onDetach() {
        // For example, attaching at 10000 ms and detaching at 25000 ms adds 15000, before the base
        // detach runs.
        long timeDelta = System.currentTimeMillis() - tipStartTime;
        session.addTime(timeDelta);

        super.onDetach();
    }

    @Override
    protected void onSessionMessage(MessageType msgType, float msgValue) {

        // Returning early keeps the base handler from pausing the session and showing the NFMI
        // dialog during the tip change.
        if (msgType == MessageType.MSG_NFMI_LOST) {
            return; // ignore this message
        }

        super.onSessionMessage(msgType, msgValue);
    }

    void stopTip() {
        mainController.nextStep();
    }
}
