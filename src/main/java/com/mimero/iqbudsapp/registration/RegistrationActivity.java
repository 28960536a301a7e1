/*
 * Hosts the registration flow in two stacked fragment containers. The outer container holds the
 * welcome, start and ready screens, and the inner container holds each step screen. Fragments
 * drive the flow by calling the RegistrationNavigator methods implemented here. initialize()
 * resolves the tint that setHomeEnabled() applies to the Up arrow, and setToolbar() must have
 * supplied a toolbar before that call. In Amazon mode, initialize() also marks registration,
 * terms, tutorial and setup as done, writes default settings and schedules a daily background job.
 * Back handling checks which fragment sits in each container to decide between leaving the
 * activity and popping a step.
 */
package com.mimero.iqbudsapp.registration;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.amazon.AmazonJobService;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.base.BaseActivity;
import com.mimero.iqbudsapp.base.BaseModule;
import com.mimero.iqbudsapp.base.DefaultModule;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.utils.AccountUtils;
import com.mimero.iqbudsapp.utils.ActivityUtils;
import com.mimero.iqbudsapp.utils.DisplayUtils;
import com.mimero.iqbudsapp.utils.FragmentTransition;
import com.mimero.iqbudsapp.utils.FragmentUtils;
import com.mimero.iqbudsapp.utils.SettingsUtils;

import dialog.DialogCallbackAdapter;
import dialog.DialogHolder;

public class RegistrationActivity extends BaseActivity implements RegistrationNavigator {

    @SuppressWarnings("unused")
    private static final String TAG = RegistrationActivity.class.getSimpleName();

 /* ANDROID SYSTEM CALLBACK METHODS */

    @Override
    protected BaseModule createComponent() {
        return createModule();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registration;
    }

    /**
     * createComponent() delegates here, so overriding this method changes the module the activity
     * uses; a new DefaultModule is returned on each call.
     */
    protected DefaultModule createModule() {
        return new DefaultModule();
    }

    /**
     * Method used to initialize activity content.
     */
    @Override
    protected void initialize() {
        // Resolved once and reused by setHomeEnabled() to tint the Up arrow; any call made before
        // initialize() sees the int default of 0.
        tintColor = DisplayUtils.resolveColor(this, IQBudsApplication.getInstance().getThemeColor());

        RegistrationWelcomeFragment welcomeFragment = RegistrationWelcomeFragment.FACTORY.create();
        // The welcome screen is committed to the outer container without a back-stack entry, so it
        // is the base that the start and ready screens are stacked over.
        getSupportFragmentManager().beginTransaction().replace(R.id.registration_fragment, welcomeFragment).commit();

        // Amazon mode forces the four setup flags to true and writes defaults for profile, worlds,
        // controls and equalizer, while the welcome screen placed just above still runs.
        if (AccountUtils.isAmazonMode(this)) {
            SettingsUtils.setRegistrationComplete(this, true);
            SettingsUtils.setTermsAccepted(this, true);
            SettingsUtils.setTutorialSeen(this, true);
            SettingsUtils.setSetupComplete(this, true);
            SettingsUtils.applyDefaultProfile(this);
            SettingsUtils.applyDefaultWorlds(this);
            SettingsUtils.applyDefaultControls(this);
            SettingsUtils.applyDefaultEqualizer(this);

            scheduleAmazonJob();

        }
    }

    /**
     * Builds a periodic job for AmazonJobService under job id 0. Scheduling an id that already
     * exists replaces that job, so repeated calls keep one job rather than adding more.
     */
    private void scheduleAmazonJob() {
        ComponentName componentName = new ComponentName(getApplicationContext(), AmazonJobService.class);

        // The period is 1000 * 60 * 60 * 24 = 86,400,000 ms. This is computed in int arithmetic,
        // stays well below Integer.MAX_VALUE, and is then widened to long.
        JobInfo.Builder builder = new JobInfo.Builder(0, componentName)
                .setPeriodic(1000 * 60 * 60 * 24)   // Run once a day
                .setPersisted(true)                 // Persist the job across system reboots
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED) // Require Unmetered Network Connection
                .setRequiresDeviceIdle(true)        // Require user to not be using device
                .setRequiresCharging(false);        // Do not require the device to be plugged in

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getSystemService may return null for this service, in which case no job is scheduled and
        // nothing reports it.
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * There are three outcomes. Outside Amazon mode and away from the tip steps, back clears the
     * registration-started flag and closes the activity with a left-to-right slide. On a welcome
     * or tip step, the default handling pops the back stack or finishes. In any other case back is
     * ignored, which can only happen in Amazon mode.
     */
    @Override
    public void onBackPressed() {
        if (!AccountUtils.isAmazonMode(this) && !isOnTipStep()) {
            if (IQBudsApplication.getInstance().isRegistrationStarted()) {
                IQBudsApplication.getInstance().setRegistrationStarted(false);
            }

            finish();
            // Called right after finish() so this slide replaces the default exit animation.
            overridePendingTransition(R.anim.anim_enter_from_left, R.anim.anim_exit_to_right);
        } else if (isOnWelcomeStep() || isOnTipStep()) {
            super.onBackPressed();
        }
    }

    /**
     * True when the outer container still holds the welcome fragment, or when the inner container
     * holds the device-check or permission step.
     */
    private boolean isOnWelcomeStep() {
        return getWelcomeFragment() instanceof RegistrationWelcomeFragment
                || getContentFragment() instanceof DeviceCheckFragment
                || getContentFragment() instanceof PermissionFragment;
    }

    /**
     * These five inner-container steps are exactly the ones shown with ENTER_FROM_BOTTOM; on them,
     * back is handed to the default handling.
     */
    private boolean isOnTipStep() {
        return getContentFragment() instanceof FitCheckFragment
                || getContentFragment() instanceof SetupFragment
                || getContentFragment() instanceof FinishFragment
                || getContentFragment() instanceof TipChangingTechniqueFragment
                || getContentFragment() instanceof FinalTipFragment;
    }

    /* ACTIVITY NAVIGATION METHODS */

    /**
     * Shows a fragment which will replace old one.
     *
     * @param newFragment      The new {@link Fragment} which to be set as visible
     * @param addToBackStack   Whether to pack the transition into history
     * @param fragmentTransition The direction of the transition that defines
     *                         animation to be performed
     */
    public void showFragment(Fragment newFragment, boolean addToBackStack,
            FragmentTransition fragmentTransition) {
        // Requests made while isInBackground() is true are dropped, not queued, so a later resume
        // does not show them.
        if (isInBackground()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null transition commits with no animation, as showDeviceCheckFragment() uses it.
        if (fragmentTransition != null) {
            FragmentUtils.applyTransition(transaction, fragmentTransition);
        }

        // Always targets the inner container; the outer one is changed only by initialize(),
        // showStartFragment() and showReadyFragment().
        transaction.replace(R.id.registration_content_fragment, newFragment);
        if (addToBackStack) {
            // A null name means that a later pop removes just this one entry.
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    @Override
    public void showStartFragment() {
        // Replaces the outer container's welcome screen and adds a back-stack entry so back
        // restores it. The four animations give a right-to-left slide going forward and the
        // reverse on pop. Unlike showFragment(), this is not skipped in the background.
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .setCustomAnimations(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left,
                        R.anim.anim_enter_from_left, R.anim.anim_exit_to_right)
                .replace(R.id.registration_fragment,  StartFragment.FACTORY.create()).commit();
    }

    @Override
    public void showDeviceCheckFragment() {
        // Placed with no back-stack entry and no animation, so back cannot return to whatever the
        // inner container held before.
        DeviceCheckFragment fragment = DeviceCheckFragment.FACTORY.create();
        showFragment(fragment, false, null);
    }

    @Override
    public void showFitCheckFragment() {
        FitCheckFragment fragment = FitCheckFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_BOTTOM);
        // Turns on the Up arrow for this step; onOptionsItemSelected() routes that arrow to
        // onBackPressed().
        setHomeEnabled(true);
    }

    @Override
    public void showHintFragment() {
        HintFragment fragment = HintFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_RIGHT);
    }

    @Override
    public void showPermissionFragment() {
        PermissionFragment fragment = PermissionFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_RIGHT);
    }

    @Override
    public void showTipChangingTechnique() {
        TipChangingTechniqueFragment fragment = TipChangingTechniqueFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_BOTTOM);
        setHomeEnabled(true);
    }

    @Override
    public void showFinalTipFragment() {
        FinalTipFragment fragment = FinalTipFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_BOTTOM);
        setHomeEnabled(true);
    }

    @Override
    public void showSetupFragment() {
        SetupFragment fragment = SetupFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_BOTTOM);
        setHomeEnabled(true);
    }

    @Override
    public void showPairingFragment() {
        PairingFragment fragment = PairingFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_RIGHT);
    }

    @Override
    public void showSummaryFragment() {
        SummaryFragment fragment = SummaryFragment.FACTORY.create();
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_RIGHT);
    }

    @Override
    public void showFinishFragment() {
        FinishFragment fragment = FinishFragment.FACTORY.create();
        // Slides in from the bottom like the tip steps, but leaves the Up arrow as it is.
        showFragment(fragment, true, FragmentTransition.ENTER_FROM_BOTTOM);
    }

    @Override
    public void showReadyFragment() {
        // Uses the same animation set and back-stack entry as showStartFragment() but puts
        // ReadyFragment in the outer container, after which the welcome test in isOnWelcomeStep()
        // no longer matches.
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .setCustomAnimations(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left,
                        R.anim.anim_enter_from_left, R.anim.anim_exit_to_right)
                .replace(R.id.registration_fragment,  ReadyFragment.FACTORY.create()).commit();
    }

    @Override
    public void popFragment() {
        // Skipped in the background like showFragment(). popBackStack() is asynchronous and
        // reverses the newest entry, whichever container that entry changed.
        if (isInBackground()) {
            return;
        }
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow follows the same rules as the back key; the event still reaches the
        // superclass afterwards, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openMainActivity() {
        // finish() removes this activity, so back from MainActivity does not return to
        // registration.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /* INTERNAL UTILITY METHODS */

    private String subtitle;

    @Override
    public void setRegistrationState(String subtitle, int progress) {
        // Both values are only stored here; fragments read them back through getSubtitle() and
        // getProgress(). Until first set, subtitle is null and progress is 0.
        this.subtitle = subtitle;
        this.progress = progress;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    private int progress;

    @Override
    public int getProgress() {
        return progress;
    }

    private Button actionButton;
    private Toolbar toolbar;
    private int tintColor;

    @Override
    public void setHomeEnabled(boolean enabled) {
        // If the action bar is absent, only the arrow tint below is applied.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }

        // The toolbar must have been given through setToolbar() first, because it is used without
        // a null check. When a navigation icon exists, SRC_ATOP recolours it with tintColor while
        // keeping its alpha shape.
        Drawable upArrow = toolbar.getNavigationIcon();
        if (upArrow != null) {
            upArrow.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setActionButton(Button actionButton) {
        this.actionButton = actionButton;
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void showActionButton(boolean clickable) {
        // Every action-button method does nothing until setActionButton() supplies a button.
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
            // Clickable buttons get red_1 text and non-clickable ones get grey_1, so the colour
            // shows whether a tap will act; the button becomes VISIBLE in both cases.
            actionButton.setTextColor(clickable
                    ? androidx.core.content.ContextCompat.getColor(this, R.color.red_1)
                    : androidx.core.content.ContextCompat.getColor(this, R.color.grey_1));
            actionButton.setClickable(clickable);
        }
    }

    @Override
    public void hideActionButton() {
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setActionButtonListener(View.OnClickListener listener) {
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
        }
    }

    @Override
    public void closeRegistration() {
        ActivityUtils.closeApplication(this);
    }

    @Override
    protected DialogHolder createScreen(String screenName) {
        // Only "app_is_too_old" has a screen, answered with a DialogCallbackAdapter. Any other
        // name throws IllegalArgumentException, and a null name throws NullPointerException from
        // the String switch.
        switch (screenName) {
            case "app_is_too_old":
                return new DialogCallbackAdapter();
            default:
                throw new IllegalArgumentException();
        }
    }

    private Fragment getWelcomeFragment() {
        // Reads the outer container, which holds the welcome, start or ready screen.
        return getSupportFragmentManager().findFragmentById(R.id.registration_fragment);
    }

    private Fragment getContentFragment() {
        // Reads the inner container used by showFragment(). It returns null before the first step
        // is shown, and every instanceof test above treats null as false.
        return getSupportFragmentManager().findFragmentById(R.id.registration_content_fragment);
    }

}
