/*
 * Calls the presenter makes on the on/off screen: switch state, the recreate menu item, the result
 * arcs and the overlay that disables the switch.
 */
package app.torvanix;

import app.nav.HostProvider;

interface TorvaNixOnOffView extends HostProvider {
    androidx.fragment.app.FragmentActivity getActivity();

    void setSwitchChecked(boolean selected);

    void setMenuRecreateVisible(boolean visible);

    void showArcs(int[] data0, int[] data1);

    void setOverlayVisible(boolean enabled);

    void setArcsEnabled(boolean enabled);
}
