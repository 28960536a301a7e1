/*
 * Screen contract that FamiliarisationPresenter drives: header and button text, content and header
 * visibility, the tested side and the testing flag.
 */
package app.torvanix;

import app.nav.HostProvider;

interface PreTestView extends HostProvider {
    androidx.fragment.app.FragmentActivity getActivity();

    void setContentVisible(boolean visible);

    int getSideMode();

    void resetTestButton();

    void setTestButtonLabel(String label, boolean animate);

    void setHeaderText(CharSequence charSequence, int style);

    void showNextButton();

    void setTesting(boolean isTesting);

    void setPreTestHeaderShown(boolean shown);
}
