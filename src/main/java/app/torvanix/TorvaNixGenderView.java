/*
 * Gender screen contract that exposes the selected gender code to a caller.
 */
package app.torvanix;

import app.nav.HostProvider;

interface TorvaNixGenderView extends HostProvider {
    int getGender();
}
