/*
 * Dagger members injector for ActivateFragment. injectMembers takes one DeviceSettingsController
 * from the provider on each call and passes it to injectCommunicator, which writes it into the
 * fragment's budsManager field.
 */
package app.torvanix;

import com.mimero.iqbudsapp.communication.DeviceSettingsController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CommunicatorInjector implements MembersInjector<ActivateFragment> {
    private final Provider<DeviceSettingsController> communicatorProvider;

    public CommunicatorInjector(Provider<DeviceSettingsController> communicatorProvider) {
        this.communicatorProvider = communicatorProvider;
    }

    @Override
    public void injectMembers(ActivateFragment instance) {
        injectCommunicator(instance, communicatorProvider.get());
    }

    public static void injectCommunicator(ActivateFragment instance, DeviceSettingsController communicator) {
        instance.budsManager = communicator;
    }
}
