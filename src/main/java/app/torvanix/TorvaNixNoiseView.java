package app.torvanix;

import app.nav.HostProvider;

/**
 * Noise meter screen operations driven by the presenter.
 */
interface TorvaNixNoiseView extends HostProvider {
    void setNoiseLevel(int level);

    void setDisclaimerVisible(boolean visible);

    void showNoiseStatus(int textId, int colorId);

    void setNextButtonText(int textId);
}
