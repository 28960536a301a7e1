package app.torvanix;

import com.mimero.iqbudsapp.communication.DeviceSettingsController;

import za.a_2;

/**
 * Supplies the DeviceSettingsController to an ActivateFragment by writing its field directly.
 */
public final class CommunicatorInjector implements a_2<ActivateFragment> {

    /**
     * Must run before the fragment touches budsManager, which is null until this call.
     */
    public static void injectCommunicator(ActivateFragment instance, DeviceSettingsController communicator) {
        instance.budsManager = communicator;
    }
}
