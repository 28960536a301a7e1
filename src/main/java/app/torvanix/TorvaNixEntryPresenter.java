/*
 * Presenter for the intro screens. markIntroSeen advances the main flow, and openNextScreen only
 * logs the intro or first-time screen view depending on the fragment type. enableNoiseHandling
 * opens the ear ID screen when the stored profile mode is not 2 and setFirstTime(false) has been
 * called.
 */
package app.torvanix;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mimero.iqbudsapp.application.IQBudsApplication;

import app.analytics.AnalyticsReporter;
import app.analytics.AnalyticsScreen;
import app.nav.HostProvider;

class TorvaNixEntryPresenter extends TorvaNixBasePresenter<HostProvider> {

    private boolean firstTime = true;

    @Override
    protected void enableNoiseHandling() {

        if (IQBudsApplication.getInstance().getConfiguration().getTorvaNixProfileMode() != 2) {
            if (!firstTime) {
                mainController.showEarIdScreen();
            }
        }
    }

    void markIntroSeen() {
        mainController.nextStep();
    }

    public void openNextScreen(Activity activity, Fragment fragment) {
        if (fragment instanceof WelcomeFragment) {
            AnalyticsReporter.logScreenViewEnum(activity, fragment, AnalyticsScreen.EAR_ID_INTRO);
        } else {
            AnalyticsReporter.logScreenViewEnum(activity, fragment, AnalyticsScreen.EAR_ID_FIRST_TIME);
        }
    }

    void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }
}
