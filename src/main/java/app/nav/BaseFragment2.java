/*
 * Base fragment whose presenter is created in onCreate, whose layout is inflated and bound in
 * onCreateView, and whose presenter is attached, initialised and given its host in onViewCreated.
 * Other lifecycle calls are forwarded to the presenter. The view is detached in onDestroyView but
 * the presenter is destroyed only in onDestroy, so one presenter can serve several successive
 * views. On each resume the toolbar title is refreshed from the host activity.
 */
package app.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import logging.Logger;

abstract public class BaseFragment2<V extends HostProvider, P extends BasePresenter<V>> extends Fragment implements HostProvider, dialog.DialogHost2 {

    protected P presenter;
    protected View view;

    abstract protected int getLayoutId();

    abstract protected void bindView(View view);

    abstract protected P createPresenter();

    /**
     * -1 marks no title resource, making applyTitle fall back to getTitle.
     */
    protected int getTitleResId() {
        return -1;
    }

    protected dialog.DialogHolder createFragmentForTag(String tag) {
        return null;
    }

    protected String getTitle() {
        return null;
    }

    private void initHelper() {
        new BaseSetup(requireActivity());
    }

    private void attachPresenter() {
        // The presenter is attached and initialised with the arguments once the view is bound, as
        // presenters show their state on the view when attached (and detach in onDestroyView).
        presenter.attachView((V) this);
        // Runs again each time the view is recreated, so the same presenter can be initialised
        // more than once; it receives null when no arguments were set.
        presenter.init(getArguments());
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // requireActivity() must already return an activity here, since the helper is built from it.
        initHelper();
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTitle();
        presenter.resume();
    }

    @Override
    public final dialog.DialogHolder findDialog(String tag) {
        if (tag.equals("message_dialog")) {
            return new dialog.DialogCallbackAdapter();
        } else {
            return createFragmentForTag(tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs with the class name as tag, e.g. "Fragment: HomeFragment Started" for a class named
        // HomeFragment.
        Logger.info(getClass().getSimpleName(), getLogTag() + " Started");
        presenter.start();
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachPresenter();
        // The host is set only once the view exists; code relying on it must not run in onCreate.
        presenter.setHost((V) this);
    }

    public Boolean isTrackingEnabled() {
        return true;
    }

    public String getLogTag() {
        return "Fragment: " + getClass().getSimpleName();
    }

    public void applyTitle() {
        // Requires the host activity to extend ToolbarHost, otherwise the cast throws.
        ui.ToolbarController toolbarHost = ((ui.ToolbarHost) requireActivity()).getToolbarController();
        if (toolbarHost != null) {
            // A resource id wins over text; with neither, the toolbar title is left unchanged.
            if (getTitleResId() != -1) {
                toolbarHost.setTitleRes(getTitleResId());
            } else if (getTitle() != null) {
                toolbarHost.setTitleText(getTitle());
            }
        }
    }
}
