package app.torvanix;

import app.nav.HostProvider;

/**
 * Lets the presenter mark which ear icon is active.
 */
interface TorvaNixHeartbeatView extends HostProvider {
    void setActiveEar(int ear);
}
