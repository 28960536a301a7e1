/*
 * Constructing it creates a BusyDialog for the given context and keeps no reference.
 */
package app.nav;

import android.content.Context;

public class BaseSetup {

    public BaseSetup(Context context) {
        new dialog.BusyDialog(context);
    }

}
