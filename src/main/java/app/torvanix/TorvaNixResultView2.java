/*
 * Calls TestResultPresenter makes on the result screen to step through the video, the header, the
 * text and the result arcs.
 */
package app.torvanix;

import app.nav.HostProvider;

/*
 * View of the self fit result screen.
 *
 */
interface TorvaNixResultView2 extends HostProvider {
    androidx.fragment.app.FragmentActivity getActivity();


    void hideResultOverlay();

    void hideHeaderAndShowResults();

    void hideVideoLayout();

    void pauseResultVideo();

    void showResultArcs(int[] data0, int[] data1);

    void startResultVideo();

    void setArcsVisible(boolean visible);

    void animateArcs(int[] data0, int[] data1, int duration);


}
