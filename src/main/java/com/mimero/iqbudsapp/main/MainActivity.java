package com.mimero.iqbudsapp.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.communication.DeviceSettingsController;
import com.mimero.iqbudsapp.model.settings.BudsState;
import com.mimero.iqbudsapp.ui.common.fragment.IQBudsFirmwareUpdateRequiredFragment;
import com.mimero.iqbudsapp.ui.common.fragment.WebViewFragment;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import app.analytics.AnalyticsTracker;
import app.nav.ActionListener;
import app.nav.BaseActivity;
import app.nav.InstanceProvider;
import app.nav.MessageListener;
import app.nav.RefreshListener;
import app.nav.ViewCallbacks;
import app.navigation.BottomNavController;
import app.teldevik.nav.TeldeVikNavFragment;
import app.support.prefs.SupportPreferences;
import app.torvanix.ActivateFragment;
import app.torvanix.AudiogramFragment;
import app.torvanix.HearingAidFragment;
import app.torvanix.HeartbeatWrongFragment;
import app.torvanix.PreTestFragment;
import app.torvanix.StepProcessFragment;
import app.torvanix.TorvaNixAgeFragment;
import app.torvanix.TorvaNixEarSelectFragment;
import app.torvanix.TorvaNixGenderFragment;
import app.torvanix.TorvaNixHeartbeatFragment;
import app.torvanix.TorvaNixIntroFragment;
import app.torvanix.TorvaNixNoiseFragment;
import app.torvanix.TorvaNixOnOffFragment;
import app.torvanix.TorvaNixResultFragment;
import app.torvanix.TorvaNixResultFragment2;
import app.torvanix.TorvaNixTestFragment;
import app.transport.HearingTestSession;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dialog.DialogHolder;
import equalizer.PersonalProfileFragment;
import logging.Logger;

/**
 * Main screen: the toolbar, one container for the screen of the selected tab, a loading overlay
 * and the bottom navigation with the World, Personal Profile, Ear ID and My Buds tabs. Screens
 * reach it as MainHost and through the listener interfaces; its popups go through DialogManager.
 */
public class MainActivity extends BaseActivity<MainActivity, MainPresenter> implements HasAndroidInjector, MainHost,
        RefreshListener, MessageListener, ViewCallbacks, ActionListener,
        HearingAidFragment.HearingAidListener, AudiogramFragment.AudiogramListener,
        IQBudsFirmwareUpdateRequiredFragment.FirmwareUpdateListener {

    /**
     * The screens of the Ear ID tab in the order the test goes through them; the tab opens on the
     * first. The noise check, which starts the test session, comes before the answers, which the
     * session's start would clear.
     */
    private static final List<InstanceProvider<? extends Fragment>> EAR_ID_STEPS = Arrays.<InstanceProvider<? extends Fragment>>asList(
            TorvaNixIntroFragment.FACTORY, TorvaNixOnOffFragment.FACTORY, StepProcessFragment.factory,
            ActivateFragment.Companion::newInstance, TorvaNixNoiseFragment.FACTORY, TorvaNixAgeFragment.instance,
            TorvaNixGenderFragment.instance, HearingAidFragment.Companion::newInstance,
            AudiogramFragment.Companion::newInstance, TorvaNixEarSelectFragment.FACTORY, TorvaNixHeartbeatFragment.FACTORY,
            HeartbeatWrongFragment.factory, PreTestFragment.factory, TorvaNixTestFragment.FACTORY,
            TorvaNixResultFragment2.FACTORY, TorvaNixResultFragment.FACTORY);

    @Inject
    public DispatchingAndroidInjector<Object> androidInjector;
    @Inject
    public DeviceSettingsController communication;
    @Inject
    public BudsState budsState;
    @Inject
    public SupportPreferences preferences;
    @Inject
    public AnalyticsTracker analyticsTracker;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Not saved in onSaveInstanceState, so a recreated activity starts with the test inactive and
     * the noise alert off.
     */
    private final MainTestState testState = new MainTestState();
    private DialogManager dialogManager;
    private BottomNavigationView bottomNavigation;
    private BottomNavController bottomNavController;
    /**
     * Index into EAR_ID_STEPS of the screen the Ear ID tab shows; it is saved with the instance
     * state under "ear_id_step".
     */
    private int earIdStep;
    /**
     * True only for the duration of one selectTab call in onUpdateClicked.
     */
    private boolean goToOta;
    /**
     * Only one callback is held; a new registration replaces it, and it is never cleared, so it
     * runs before every later step.
     */
    private OnDoneCallback keyboardHideCallback;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * The toolbar shows the title of the selected tab.
     */
    @Override
    protected int getTitleResId() {
        // Reads bottomNavigation, which onInitialize sets, so it must not be called before then.
        return getTabTitle(bottomNavigation.getSelectedItemId());
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bottomNavigation = findViewById(R.id.bottomNavigation);
        // The controller switches popups on or off through the presenter for each screen it is
        // given.
        bottomNavController = new BottomNavController(enabled -> presenter.setDialogsEnabled(enabled),
                getToolbarController(), bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            // Returning true marks the item as selected.
            return true;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default keeps the current value (0) when the key is missing.
            earIdStep = savedInstanceState.getInt("ear_id_step", earIdStep);
        }
        dialogManager = new DialogManager(this, presenter);

        // A screen that registered for the link loss hears of it; one that asked to read the buds
        // again does so once they are back.
        budsState.isDisconnected().observe(this, disconnected -> {
            // LiveData may hold null; Boolean.TRUE.equals treats that like false.
            if (Boolean.TRUE.equals(disconnected)) {
                presenter.onLinkLost();
            }
        });
        budsState.isConnected().observe(this, connected -> {
            if (Boolean.TRUE.equals(connected)) {
                presenter.onRetry();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("ear_id_step", earIdStep);
    }

    /**
     * A fresh start opens on the home tab, My Buds.
     */
    @Override
    protected void onFirstCreate() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    protected DialogHolder createFragmentForTag(String tag) {
        // No popup waits on another yet, so an answer only ends that popup.
        return dialogManager.createDialog(tag, () -> Logger.log("Dialog answered: " + tag));
    }

    /**
     * Each tab shows its root screen in the container; until a tab's screen is part of the app the
     * container stays empty.
     */
    private Fragment createTabFragment(@IdRes int itemId) {
        if (itemId == R.id.navigation_world) {
            return app.pelvedor.PelveDorFragment.newInstance();
        }
        if (itemId == R.id.navigation_ear_id) {
            // Opening the tab always starts the test at its first screen, whatever step was
            // stored.
            earIdStep = 0;
            return EAR_ID_STEPS.get(earIdStep).getInstance();
        }
        if (itemId == R.id.navigation_my_buds) {
            return TeldeVikNavFragment.newInstanceGoingToOta(goToOta);
        }
        if (itemId == R.id.navigation_personal_profile) {
            return PersonalProfileFragment.FACTORY.getInstance();
        }
        // Unknown tabs get no screen; showTab then empties the container.
        return null;
    }

    /**
     * Steps asked for in one go (Heartbeat passes over the tip screen) are merged into one change.
     * The practice is handed the ear chosen for the session.
     */
    private void showEarIdStep(int step) {
        earIdStep = step;
        // Valid steps are 0 to 15; a step past the last screen, or -1 from a failed indexOf,
        // throws IndexOutOfBoundsException.
        Fragment fragment = EAR_ID_STEPS.get(step).getInstance();
        if (fragment instanceof PreTestFragment) {
            Bundle arguments = new Bundle();
            // The side is read when the screen is made, so the ear must already be chosen;
            // TorvaNixEarSelectFragment comes earlier in the list.
            arguments.putInt("bundle_side_value", HearingTestSession.getInstance().getSide());
            fragment.setArguments(arguments);
        }
        // The controller decides from this screen whether popups may come up.
        bottomNavController.setCurrentFragment(fragment);
        // Without reordering, each of two back-to-back commits would create and start its screen,
        // including the one passed over.
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.mainFragmentContainer, fragment)
                .commit();
    }

    @StringRes
    private int getTabTitle(@IdRes int itemId) {
        if (itemId == R.id.navigation_world) {
            return R.string.navigation_menu_world;
        } else if (itemId == R.id.navigation_personal_profile) {
            return R.string.navigation_menu_personal_profile;
        } else if (itemId == R.id.navigation_ear_id) {
            return R.string.navigation_menu_ear_id;
        } else if (itemId == R.id.navigation_my_buds) {
            return R.string.navigation_menu_my_buds;
        }
        // Fallback title for an id that is not a tab.
        return R.string.app_name;
    }

    private void showTab(@IdRes int itemId) {
        // A tab leaves the firmware update manual (onUpdateClicked) for good.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getToolbarController().setTitleRes(getTabTitle(itemId));
        Fragment fragment = createTabFragment(itemId);
        // Read before any new transaction, so the old screen can still be removed when the tab has
        // none.
        Fragment current = getMainFragment();
        bottomNavController.setCurrentFragment(fragment);

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainFragmentContainer, fragment)
                    .commit();
        } else if (current != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(current)
                    .commit();
        }
    }

    /**
     * Selecting the tab that is already selected shows its root screen again.
     */
    private void selectTab(@IdRes int itemId) {
        if (bottomNavigation.getSelectedItemId() == itemId) {
            showTab(itemId);
        } else {
            // The selection listener calls showTab for the new item.
            bottomNavigation.setSelectedItemId(itemId);
        }
    }

    public Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    @Override
    public MainActivity getActivity() {
        return this;
    }

    @Override
    public DeviceSettingsController getCommunication() {
        return communication;
    }

    @Override
    public DialogManager getDialogManager() {
        return dialogManager;
    }

    @Override
    public MainTestState getTestState() {
        return testState;
    }

    @Override
    public void hideOverlay() {
        findViewById(R.id.mainLoadingOverlay).setVisibility(View.GONE);
        bottomNavController.setOverlayShown(false);
    }

    @Override
    public boolean isTestRunning() {
        return testState.isTestActive();
    }

    @Override
    public void setLoading(boolean loading) {
        findViewById(R.id.mainLoadingOverlay).setVisibility(loading ? View.VISIBLE : View.GONE);
        bottomNavController.setOverlayShown(loading);
    }

    @Override
    public void setNoiseAlertEnabled(boolean enabled) {
        testState.setNoiseAlertEnabled(enabled);
        // Turning the alert on moves on to the next step; turning it off stays on this step.
        if (enabled) {
            nextStep();
        }
    }

    @Override
    public void nextStep() {
        if (keyboardHideCallback != null) {
            keyboardHideCallback.run();
        }
        showEarIdStep(earIdStep + 1);
    }

    @Override
    public void setKeyboardHideListener(OnDoneCallback keyboardHideCallback) {
        this.keyboardHideCallback = keyboardHideCallback;
    }

    /**
     * The hearing aid and hearing test answers are given.
     */
    @Override
    public void onConfirmed() {
        nextStep();
    }

    /**
     * No hearing aid experience: the answer stands for the hearing test question too, which is
     * passed over.
     */
    @Override
    public void onDeselected() {
        // Two steps at once: from HearingAidFragment (index 7) past AudiogramFragment (8) to
        // TorvaNixEarSelectFragment (9).
        nextStep();
        nextStep();
    }

    @Override
    public void setOnActionListener(OnActionCallback OnActionCallback) {
        presenter.setOnActionCallback(OnActionCallback);
    }

    @Override
    public void setOnCloseListener(OnCloseCallback OnCloseCallback) {
        presenter.setOnCloseCallback(OnCloseCallback);
    }

    @Override
    public void setOnDoneListener(OnDoneCallback OnDoneCallback) {
        presenter.setOnDoneCallback(OnDoneCallback);
    }

    @Override
    public void setOnRetryListener(OnRetryCallback OnRetryCallback) {
        presenter.setOnRetryCallback(OnRetryCallback);
    }

    @Override
    public void setOnWhatsNewListener(OnWhatsNewCallback OnWhatsNewCallback) {
        presenter.setOnWhatsNewCallback(OnWhatsNewCallback);
    }

    /**
     * The familiarisation found the fit wrong (not active): the tip change screen comes, and from
     * it the familiarisation again.
     */
    @Override
    public void setTestActive(boolean active) {
        testState.setTestActive(active);
        if (!active) {
            // Index 11, right after TorvaNixHeartbeatFragment; indexOf finds it only because each
            // provider appears once in the list.
            showEarIdStep(EAR_ID_STEPS.indexOf(HeartbeatWrongFragment.factory));
        }
    }

    @Override
    public void proceedToHome() {
        showHomeScreen();
    }

    /**
     * Self-fit is over: the test is no longer active and the Ear ID tab shows its root screen.
     */
    public void closeTorvaNix() {
        testState.setTestActive(false);
        // Selecting the tab also resets earIdStep to 0 through createTabFragment.
        selectTab(R.id.navigation_ear_id);
    }

    /**
     * Reads the settings of the connected buds again.
     */
    public void refreshDeviceState() {
        communication.updateSettings();
    }

    // The screens of the buds, their settings and their firmware live in the My Buds tab.

    @Override
    public void showHomeScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showAboutScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showAppUpdate() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showBatteryLowScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showFirmwareScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showPairedScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showPairingScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showSearchScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    @Override
    public void showSettingsScreen() {
        selectTab(R.id.navigation_my_buds);
    }

    public void showSettingsFragment() {
        showSettingsScreen();
    }

    public void showFirmwareFragment() {
        showFirmwareScreen();
    }

    public void showFirmwareUpdate() {
        showFirmwareScreen();
    }

    /**
     * "Show me how" on the firmware-update-required screen (Tap-Touch, Focus): Max buds get the
     * OTA flow as My Buds' firmware row opens it, the others the firmware update manual.
     */
    @Override
    public void onUpdateClicked() {
        if (communication.isMax()) {
            // Read only while createTabFragment runs inside this selectTab call, then reset so
            // later My Buds openings show the tab's root.
            goToOta = true;
            selectTab(R.id.navigation_my_buds);
            goToOta = false;
            return;
        }
        WebViewFragment manual = new WebViewFragment();
        manual.setArguments(new Bundle(WebViewFragment.WebViewFragmentCompanion.getFirmwareUpdateManualArgs()));
        bottomNavController.setCurrentFragment(manual);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainFragmentContainer, manual)
                .addToBackStack(null)
                .commit();
    }

    // The steps of the Ear ID test live in the Ear ID tab.

    @Override
    public void showEarIdScreen() {
        selectTab(R.id.navigation_ear_id);
    }

    @Override
    public void showCalibrationScreen() {
        selectTab(R.id.navigation_ear_id);
    }

    @Override
    public void showFitScreen() {
        selectTab(R.id.navigation_ear_id);
    }

    @Override
    public void showFitTestScreen() {
        selectTab(R.id.navigation_ear_id);
    }

    @Override
    public void showNoiseScreen() {
        selectTab(R.id.navigation_ear_id);
    }

    @Override
    public void showRetestScreen() {
        // StepProcessFragment is index 2, so the test goes on from there.
        showEarIdStep(EAR_ID_STEPS.indexOf(StepProcessFragment.factory));
    }

    @Override
    public void showTestScreen() {
        selectTab(R.id.navigation_ear_id);
    }

    @Override
    public void showTutorialScreen() {
        // TorvaNixResultFragment is the last step, index 15.
        showEarIdStep(EAR_ID_STEPS.indexOf(TorvaNixResultFragment.FACTORY));
    }

    @Override
    public void showWelcomeScreen() {
        selectTab(R.id.navigation_ear_id);
    }

    public void showIntroFragment() {
        showEarIdScreen();
    }

    /**
     * The app tutorial was asked for again: the selected tab shows its root screen anew.
     */
    @Override
    public void onRefresh() {
        // showTab directly, since selecting the already selected item would not rebuild it through
        // the listener.
        showTab(bottomNavigation.getSelectedItemId());
    }

    @Override
    public void onMessage(String message) {
        // While popups are off the notice is dropped, not kept for later.
        if ("demo_not_connected".equals(message) && presenter.areDialogsEnabled()) {
            dialogManager.showNoticeDialog();
        }
    }

    /**
     * Toolbar and bottom navigation come back, e.g. when a full-screen My Buds or World screen is
     * left.
     */
    @Override
    public void onShow() {
        // The action bar exists once onInitialize has called setSupportActionBar.
        getSupportActionBar().show();
        bottomNavigation.setVisibility(View.VISIBLE);
        bottomNavController.setBottomNavHidden(false);
    }

    @Override
    public void onHide() {
        getSupportActionBar().hide();
        bottomNavigation.setVisibility(View.GONE);
        bottomNavController.setBottomNavHidden(true);
    }

    /**
     * A World tutorial step is done: popups may come up again.
     */
    @Override
    public void onAction() {
        presenter.setDialogsEnabled(true);
    }
}
