/*
 * Heartbeat presenter. On attach it registers a session listener that does nothing, tags the
 * session "Heartbeat", records the start time and starts the heartbeat on the left side. On detach
 * it adds the elapsed milliseconds to the session's noise time.
 */
package app.torvanix;

import app.transport.HearingTestSession;
import app.util.CommonUtils;

/*
 * Presenter of the self fit heartbeat screen.
 *
 */
class TorvaNixHeartbeatPresenter extends TorvaNixBasePresenter<TorvaNixHeartbeatView> {
    private long startTime;

    @Override
    protected void attachView(TorvaNixHeartbeatView torvaNixHeartbeatView) {
        super.attachView(torvaNixHeartbeatView);
        mainController = CommonUtils.getMainActions(torvaNixHeartbeatView);
        session.setListener(this::onSessionMessage);
        session.setSerial("Heartbeat");
        startTime = System.currentTimeMillis();
        setEar(ToneCommandsHandler.Side.SIDE_LEFT.getValue());
    }

    @Override
    protected void detachView() {
        long time = System.currentTimeMillis();
        session.addNoiseTime(time - startTime);
        super.detachView();
    }

    /**
     * Stops the heartbeat, then moves two steps on, past the wrong-heartbeat screen.
     */
    void onNextPressed() {
        session.stopHeartbeat();
        for (int i = 0; i < 2; i++) {
            mainController.nextStep();
        }
    }

    @Override
    protected void onSessionMessage(HearingTestSession.MessageType messageType, float progress) {
    }

    /**
     * Updates the icon and restarts the session's heartbeat on the given ear; each half is skipped
     * when its view or session is null.
     */
    void setEar(int ear) {
        if (view != null) {
            view.setActiveEar(ear);
        }
        if (session != null) {
            session.startHeartbeat(ear);
        }
    }
}
