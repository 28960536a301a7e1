/*
 * Single-method hook for firing an IntentSender with a request code, fill-in Intent, flag mask and
 * values, extra flags and options; failures surface as SendIntentException.
 */
package app.extras;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public interface IntentSenderLauncher {

    void launch(IntentSender intentSender,
                int requestCode,
                Intent fillInIntent,
                int flagsMask,
                int flagsValues,
                int extraFlags,
                Bundle options)
            throws IntentSender.SendIntentException;
}
