/*
 * Base activity that builds a presenter, attaches itself as both view and host, and forwards each
 * lifecycle call to it. onCreate fixes portrait orientation, inflates the subclass layout and runs
 * the setup helper and onInitialize before any presenter exists, then calls onFirstCreate only
 * when there is no saved state. The paused and destroyed flags follow the lifecycle for callers
 * that check the host, and findDialog answers the "message_dialog" tag itself, leaving other tags
 * to subclasses.
 */
package app.nav;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.mimero.iqbudsapp.R;

abstract public class BaseActivity<V extends HostProvider, P extends BasePresenter<V>> extends ui.ToolbarHost implements HostProvider, dialog.DialogHost, dialog.DialogHost2 {

    protected P presenter;
    protected boolean paused;
    protected boolean destroyed;

    abstract protected int getLayoutId();

    abstract protected P createPresenter();

    protected void onInitialize(Bundle savedInstanceState) {
    }

    protected void onFirstCreate() {
    }

    protected int getTitleResId() {
        return R.string.app_name;
    }

    private void setupHelper() {
        new BaseSetup(this);
    }

    /**
     * Runs on every onCreate, so a recreated activity gets a fresh presenter; init receives null
     * when the intent carries no extras.
     */
    private void attachPresenter() {
        presenter = createPresenter();
        presenter.attachView((V) this);
        presenter.setHost((V) this);
        presenter.init(getIntent().getExtras());
    }

    @Override
    public BaseActivity requireActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());
        setupHelper();

        onInitialize(savedInstanceState);
        attachPresenter();

        if (savedInstanceState == null) {
            onFirstCreate();
        }
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        // Set before the presenter is torn down, so code it runs already sees isDestroyed return
        // true.
        destroyed = true;
        presenter.destroy();

        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        paused = true;
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getTitleResId());
        paused = false;
        presenter.resume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * Default gives null for every tag other than the message dialog.
     */
    protected dialog.DialogHolder createFragmentForTag(String tag) {
        return null;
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
    public boolean isDestroyed() {
        return destroyed;
    }
}
