/*
 * Presenter for ear selection: it stores the side picked on the switch, shows the matching image,
 * and on confirm writes a side to the session and moves to the next step.
 */
package app.torvanix;

import com.mimero.iqbudsapp.application.IQBudsApplication;

import app.transport.HearingTestSession;

class TorvaNixEarPresenter extends TorvaNixBasePresenter<TorvaNixEarSelectView> {

    /**
     * Holds the last position reported by the fragment's switch, in the values showEarImage maps
     * (0, 1, 2).
     */
    private int selectedSide = HearingTestSession.Side.SIDE_RIGHT.value();

    @Override
    protected void onAttach(TorvaNixEarSelectView view) {
        super.onAttach(view);

        IQBudsApplication application = IQBudsApplication.getInstance();
        // A battery level below 10 shows a warning, but attaching still continues.
        if (application.getConfiguration().getBatteryLevel() < 10) {
            mainController.getDialogManager().showWarningDialog();
        }

        session.setSerial("Ear");
    }

    void switchEar() {

        int newSide;
        // Worked cases: a selectedSide of 0 gives SIDE_LEFT, and 1 or 2 gives SIDE_RIGHT.
        if (selectedSide != 2 && selectedSide != 1) {
            newSide = HearingTestSession.Side.SIDE_LEFT.value();
        } else {
            newSide = HearingTestSession.Side.SIDE_RIGHT.value();
        }

        session.setSide(newSide);
        // The session count restarts at 0 each time a side is written.
        session.sessionCount = 0;

        mainController.nextStep();
    }

    void onSideSelected(int side) {
        if (view != null) {
            view.showEarImage(side);
        }
        selectedSide = side;
    }
}
