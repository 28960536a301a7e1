package app.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import logging.Logger;

/**
 * Fragment counterpart of BaseActivity: owns a presenter and forwards lifecycle calls to it.
 */
abstract public class BaseFragment2<V extends HostProvider, P extends BasePresenter<V>> extends Fragment implements HostProvider, dialog.DialogHost2 {

    protected P presenter;
    protected View view;

    abstract protected int getLayoutId();

    abstract protected void bindView(View view);

    abstract protected P createPresenter();

    protected int getTitleResId() {
        // -1 means no resource title; applyTitle then falls back to getTitle.
        return -1;
    }

    protected dialog.DialogHolder createFragmentForTag(String tag) {
        return null;
    }

    protected String getTitle() {
        return null;
    }

    private void initHelper() {
        new BaseSetup(R0());
    }

    private void attachPresenter() {
        presenter = createPresenter();
        // The presenter is attached and initialised with the arguments in M1, before any view
        // exists.
        presenter.attachView(a0());
        presenter.init(X());
    }

    @Override
    public void M1(Bundle args) {
        super.M1(args);
        // R0() must already return an activity here, since the helper is built from it.
        initHelper();
        attachPresenter();
    }

    @Override
    public View Q1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment framework adds the view itself.
        view = inflater.inflate(getLayoutId(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void R1() {
        // Destroyed before the superclass call, mirroring BaseActivity.onDestroy.
        presenter.destroy();
        super.R1();
    }

    @Override
    public void T1() {
        super.T1();
        // The view is detached after the superclass call.
        presenter.detachView();
    }

    @Override
    public void c2() {
        presenter.pause();
        super.c2();
    }

    @Override
    public void h2() {
        super.h2();
        // Applied on every resume, so the title follows whichever fragment is resumed.
        applyTitle();
        presenter.resume();
    }

    @Override
    public final dialog.DialogHolder findDialog(String tag) {
        // "message_dialog" is handled here for every subclass; other tags go to
        // createFragmentForTag.
        if (tag.equals("message_dialog")) {
            return new dialog.DialogCallbackAdapter();
        } else {
            return createFragmentForTag(tag);
        }
    }

    @Override
    public void j2() {
        super.j2();
        Logger.info(getClass().getSimpleName(), getLogTag() + " Started");
    }

    @Override
    public void k2() {
        presenter.stop();
        super.k2();
    }

    @Override
    public void l2(View view, Bundle savedInstanceState) {
        super.l2(view, savedInstanceState);
        // The host is set only once the view exists; code relying on it must not run in M1.
        presenter.setHost((V) this);
    }

    public Boolean isTrackingEnabled() {
        return true;
    }

    public String getLogTag() {
        return "Fragment: " + getClass().getSimpleName();
    }

    public void applyTitle() {
        // The hosting activity must be a ToolbarHost, otherwise this cast throws.
        ui.ToolbarController toolbarHost = ((ui.ToolbarHost) R0()).getToolbarController();
        if (toolbarHost != null) {
            // A resource title wins over getTitle; if neither is set the toolbar keeps its current
            // title.
            if (getTitleResId() != -1) {
                toolbarHost.setTitleRes(getTitleResId());
            } else if (getTitle() != null) {
                toolbarHost.setTitleText(getTitle());
            }
        }
    }
}
