/*
 * Logs the ear-ID start action for analytics, then advances the main flow to its next step.
 */
package app.torvanix;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;
import app.nav.HostProvider;

class EarIdStartPresenter extends TorvaNixBasePresenter<HostProvider> {

    void startEarId() {
        AnalyticsReporter.logAction(AnalyticsEvent.EAR_ID_START);
        mainController.nextStep();
    }
}
