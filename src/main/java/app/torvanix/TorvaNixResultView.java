/*
 * View contract through which the result presenter hands over left and right audiogram values.
 */
package app.torvanix;

import app.nav.HostProvider;

interface TorvaNixResultView extends HostProvider {
    void showAudiogram(int[] oldValuesLeft, int[] oldValuesRight);
}
