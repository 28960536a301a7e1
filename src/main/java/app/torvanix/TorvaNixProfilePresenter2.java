/*
 * Starts the session from the gender screen. startTorvaNix passes the selected gender to the
 * session's noise handler, stamps the start time and writes profile mode 2 to the device. The
 * reply to that write does three things: it triggers a read of the mode, which stores the mode and
 * sends a tone-mode command; it saves the current date as the last ear ID date; and it advances
 * the main flow at once, without waiting for the read.
 */
package app.torvanix;

import org.joda.time.DateTime;
import app.util.DateFormats;
import app.util.PreferenceStore;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroCommands;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.MimeroError;
import com.mimero.iqbudsapp.communication.payload.IntegerPayload;
import com.mimero.iqbudsapp.communication.payload.TorvaNixTestModePayload;

class TorvaNixProfilePresenter2 extends TorvaNixBasePresenter<TorvaNixGenderView> {


    private static void applyProfileMode(MimeroCommands commands, IntegerPayload payload,
                                         Void result, MimeroError error){

        if (payload != null) {
            IQBudsApplication.getInstance()
                    .getConfiguration()
                    .setTorvaNixProfileMode(payload.getIntValue());

            // Sent only when the read returned a payload; its reply is discarded through
            // ignoreStatus.
            commands.setToneMode(3, 2,
                    TorvaNixProfilePresenter2::ignoreStatus);
        }
    }

    private void onTorvaNixModeRead(MimeroCommands commands,
                                          Void ignored, IntegerPayload payload,
                                          MimeroError error) {

        // Runs whether or not the write reported an error; the reply to this read is handled by
        // applyProfileMode.
        commands.getTorvaNixProfileMode(
                (mode, result, failure) -> applyProfileMode(commands, mode, result, failure));

        // Store the last ear ID date
        if (view != null) {
            // Formatted with DateFormats.compactFormatter and stored only while a view is
            // attached, because the preference store takes the view's activity.
            String dateStr = DateFormats.compactFormatter.print(new DateTime());
            PreferenceStore.setLastEarIdDateString( view.requireActivity(),dateStr );
        }

        mainController.nextStep();
    }


    void startTorvaNix() {

        if (view != null) {
            session.noiseHandler(((TorvaNixGenderView)view).getGender());
            session.sessionStart = System.currentTimeMillis();

            MimeroDriver driver = MimeroDriver.getInstance();
            MimeroCommands commands = driver.getCommandsHelper();

            commands.setTorvaNixProfileMode(2,
                    (result, payload, error) -> onTorvaNixModeRead(commands, result, payload, error));
        }
    }

    @Override
    protected void attachView(TorvaNixGenderView view) {
        super.attachView(view);
        session.setSerial("Gender");
    }

    // null handler
    private static void ignoreStatus(Void result, TorvaNixTestModePayload payload,
                                     MimeroError error){ }

}
