/*
 * Contract the test presenter drives; the fragment's own Fragment.getActivity satisfies
 * getActivity, giving the presenter its activity.
 */
package app.torvanix;

import app.nav.HostProvider;

interface TorvaNixTestView extends HostProvider {
    androidx.fragment.app.FragmentActivity getActivity();

    void setActiveLayoutVisible(boolean visible);

    void resetTest();

    void updateButtonLabel(String freqText, boolean unique);

    void showHeader(CharSequence text, int style);

    void showNextButton();

    void setProgress(float percent);

    void setHeaderVisible(boolean visible);
}
