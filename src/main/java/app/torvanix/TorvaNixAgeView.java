/*
 * Age screen contract that lets the presenter ask the view to hide the keyboard.
 */
package app.torvanix;

import app.nav.HostProvider;

interface TorvaNixAgeView extends HostProvider {
    void hideKeyboard();
}
