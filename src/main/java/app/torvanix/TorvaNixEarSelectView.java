package app.torvanix;

import app.nav.HostProvider;

/**
 * Ear selection screen operation.
 */
interface TorvaNixEarSelectView extends HostProvider {
    void showEarImage(int side);
}
