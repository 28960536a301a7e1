/*
 * On attach, reads the stored audiogram payload and, if present, passes its left and right values
 * to the view, each reversed by CommonUtils.reverseArray. With no payload, the view is left
 * untouched.
 */
package app.torvanix;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.payload.AudiogramDataPayload;

import app.util.CommonUtils;

class TorvaNixResultPresenter extends TorvaNixBasePresenter<TorvaNixResultView> {
    @Override
    protected void onAttach(TorvaNixResultView view) {
        super.onAttach(view);

        IQBudsApplication iqBudsApplication = IQBudsApplication.getInstance();
        MimeroConfiguration iqBudsConfiguration = iqBudsApplication.getConfiguration();
        AudiogramDataPayload audiogramDataPayload = iqBudsConfiguration.getAudiogramDataPayload();

        if(audiogramDataPayload != null) {
            view.showAudiogram(CommonUtils.reverseArray(audiogramDataPayload.getLeftValues()), CommonUtils.reverseArray(audiogramDataPayload.getRightValues()));
        }
    }
}
