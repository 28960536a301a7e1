package app.nav;

import android.os.Bundle;

/**
 * Presenter side of BaseActivity / BaseFragment2, which forward their lifecycle steps here.
 * Subclasses hook in through the on* methods and read the attached view and host fields.
 */
public abstract class BasePresenter<V extends HostProvider> {

    // Null before attachView and after detachView.
    protected V view;
    // Set once the host's view exists (BaseFragment2 sets it in onViewCreated).
    protected V host;

    /**
     * The field is set before onAttach runs, so the hook can already read view through it.
     */
    protected void attachView(V view) {
        this.view = view;
        onAttach(view);
    }

    protected void onAttach(V view) {
    }

    protected void init(Bundle args) {
    }

    protected void setHost(V host) {
        this.host = host;
    }

    protected void start() {
    }

    protected void resume() {
        onResume();
    }

    protected void onResume() {
    }

    protected void pause() {
        onPause();
    }

    protected void onPause() {
    }

    protected void stop() {
    }

    /**
     * onDetach runs while view is still set; the field is cleared only afterwards.
     */
    protected void detachView() {
        onDetach();
        view = null;
    }

    protected void onDetach() {
    }

    /**
     * Only host is cleared here; view is cleared by detachView.
     */
    protected void destroy() {
        host = null;
    }

    protected void onConnected() {
    }

    protected void onDisconnected() {
    }
}
