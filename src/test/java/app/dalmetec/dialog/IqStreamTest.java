/*
 * Drives the application's stream manager and the main screen's stream dialogs and pager under
 * Robolectric in a single test. It reads private scan flags and sets the connected name through
 * reflection. It shows each dialog in a running MainActivity and clicks its button, then checks
 * that the dialog is gone and that its listener or the stored preference reflects the choice.
 * After each step that posts work, the test idles the main looper before asserting, because shows,
 * dismissals and page changes finish only when that queue runs.
 */
package app.dalmetec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager;
import com.mimero.iqbudsapp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import app.factory.ScanViewModel;
import app.util.PreferenceStore;
import ui.marketing.PagerFragment;

/**
 * IQ Stream as far as this version holds it: the application's stream manager, whose scan the OTA
 * view models pause and resume, and the three dialogs and the marketing pager shown on the main
 * screen. Nothing in this version connects a stream, so the test gives the manager the connected
 * stream's name itself; the scan flags have no reader in the app, so the test reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class IqStreamTest {

    @Test
    public void scanStateDialogsAndPager() throws Exception {
        IQBudsApplication app = (IQBudsApplication) RuntimeEnvironment.getApplication();
        DalmeTecManager manager = app.getStreamService();
        // The application hands back the same manager on each call, so the instance checked here
        // is the one the app uses.
        assertSame(manager, app.getStreamService());

        // Stopping with change prevented clears both flags, so the scan start below has a known
        // state to flip.
        manager.stopScanPreventingChange();
        assertFalse(flag(manager, "scanning"));
        assertFalse(flag(manager, "changeAllowed"));
        // Starting the scan through ScanViewModel is expected to set both flags back to true.
        new ScanViewModel(manager).startScan();
        assertTrue(flag(manager, "scanning"));
        assertTrue(flag(manager, "changeAllowed"));

        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // its fragment manager.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A one-element array lets the lambda record the call, because a captured local must be
        // effectively final.
        boolean[] closed = {false};
        InvalidStreamDialog invalid = new InvalidStreamDialog();
        invalid.setListener(() -> closed[0] = true);
        View view = show(activity, invalid);
        assertEquals(app.getString(R.string.iq_stream_invalid_stream_message), text(view, R.id.invalidStreamMessage));
        assertEquals(app.getString(R.string.button_ok), text(view, R.id.btnInvalidStreamClose));
        view.findViewById(R.id.btnInvalidStreamClose).performClick();
        // The dismissal is posted, so the looper must run before the dialog reports that it is no
        // longer added.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0]);
        assertFalse(invalid.isAdded());

        NotDetectedDialog notDetected = NotDetectedDialog.Companion.newInstance();
        view = show(activity, notDetected);
        // Id 0 reads the first TextView reached by following first children down from the dialog's
        // root.
        assertEquals("Stream device not found.", text(view, 0));
        view.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notDetected.isAdded());

        // "not now" puts the connected stream on the upgrade-later list
        Field name = DalmeTecManager.class.getDeclaredField("currentConnectedDalmeTecName");
        name.setAccessible(true);
        // The field is private, so it is set through reflection.
        name.set(manager, "IQ Stream 7");
        // Null before any not-now choice, so the list checked at the end comes from this dialog
        // alone.
        assertNull(PreferenceStore.getDalmeTecUpgradeLaterSet(app));
        boolean[] notNow = {false};
        UpgradeAvailableDialog upgrade = new UpgradeAvailableDialog();
        upgrade.setListener(new UpgradeAvailableDialog.UpgradeListener() {
            @Override
            public void onUpdateDetails() {
            }

            @Override
            public void onNotNow() {
                notNow[0] = true;
            }
        });
        view = show(activity, upgrade);
        assertEquals("IQ Stream 7", text(view, R.id.txtUpgradeAvailableHeader));
        assertEquals(app.getString(R.string.ota_dialog_more_info_button), text(view, R.id.btnViewUpdateDetails));
        // The close button is expected to call onNotNow and store the connected name in the
        // upgrade-later list.
        view.findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notNow[0]);
        assertEquals(Collections.singletonList("IQ Stream 7"), PreferenceStore.getDalmeTecUpgradeLaterSet(app));

        // the one-time video was seen (Robolectric's player can't open a raw resource without opening java.io)
        PreferenceStore.setIsDalmeTecMarketingVideoViewed(app, true);
        PagerFragment pager = new PagerFragment();
        // commitNow attaches the pager at once, in place of whatever fragment the main container
        // held.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainFragmentContainer, pager).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = pager.requireView().findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("Welcome", text(pages.getChildAt(0), 0));
        // Goes straight to the last of the three pages, where the link and dismiss buttons are
        // looked up.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up through the whole activity window, so the first view with this id found there
        // is the one checked.
        View link = activity.findViewById(R.id.linkButton);
        assertEquals("Open", ((TextView) link).getText().toString());
        assertEquals(app.getString(R.string.ota_dialog_dismiss_button), text(activity.getWindow().getDecorView(), R.id.dismissButton));
    }

    /**
     * Tags the dialog with its class name and idles the looper so the transaction and view
     * creation complete. It then asserts the dialog is showing and returns its content view.
     */
    private static View show(MainActivity activity, androidx.fragment.app.DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.requireView();
    }

    /** The text of the view with the id, or of the first text in the view for id 0. */
    private static String text(View view, int id) {
        if (id == 0) {
            // A leaf view that is not a TextView ends the walk with a cast failure.
            while (!(view instanceof TextView)) {
                view = ((android.view.ViewGroup) view).getChildAt(0);
            }
            return ((TextView) view).getText().toString();
        }
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private boolean field by name; an unknown name throws NoSuchFieldException and fails
     * the test.
     */
    private static boolean flag(DalmeTecManager manager, String field) throws Exception {
        Field f = DalmeTecManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getBoolean(manager);
    }
}
