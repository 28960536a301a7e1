/*
 * Builds and shows the app's popup dialogs, one static method per situation, mostly on a
 * BaseActivity's fragment manager. Most methods follow the same sequence: return null if the owner
 * is paused or a fragment with the dialog's tag is already attached, fill a DialogBuilder with a
 * message, optional title and buttons, build an AppDialog, make it non-cancelable, show it under
 * the same tag, then report it to AnalyticsTracker. The tag literal used in the lookup, build and
 * show must stay identical for the duplicate check to work. createMessageDialog instead returns an
 * unshown BusyDialog, and callers handle every returned dialog or null.
 */
package app.util;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.mimero.iqbudsapp.R;

import app.analytics.AnalyticsScreen;
import app.analytics.AnalyticsTracker;
import dialog.AppDialog;
import dialog.BusyDialog;
import dialog.DialogBuilder;
import dialog.DialogHost;
import app.nav.BaseActivity;

public class DialogFactory {
    /**
     * findFragmentByTag sees only fragments whose transactions have run, while show() just queues
     * its commit, so two calls before the queue executes can both find the tag absent; the methods
     * that call executePendingTransactions close that gap.
     */
    public static boolean isDialogAbsent(BaseActivity owner, String fragmentTag) {
        return owner.getSupportFragmentManager().findFragmentByTag(fragmentTag) == null;
    }

    /**
     * Returns null whenever the host is paused; otherwise the caller must show the dialog.
     */
    public static BusyDialog createMessageDialog(DialogHost host, String message, boolean cancelable) {
        if (host.isPaused()) {
            return null;
        }

        // Unlike the AppDialogs below, a BusyDialog gets no tag, no duplicate check and no
        // analytics event; the style resource themes it.
        BusyDialog dialog = new BusyDialog(host.getContext(), R.style.Style_BrandedDialog);

        dialog.setMessage(message);
        dialog.setCancelable(cancelable);

        return dialog;
    }

    /**
     * Returns null if paused or already showing, so at most one instance exists per tag.
     */
    public static AppDialog showTooOldFirmwareDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "app_is_too_old")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.dialog_too_old_firmware));
        filler.setPositiveButton(R.string.button_ok);

        AppDialog dialog = filler.build("app_is_too_old");

        // Every dialog in this class that calls setCancelable passes false before showing it.
        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "app_is_too_old");

        // Reported after show with a screen constant per popup; POPUP_FIRMWARE_UPDATE is shared by
        // the OTA and whats-new dialogs.
        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.POPUP_APP_TOO_OLD);

        return dialog;
    }

    /**
     * Skipped when paused or when a dialog with this tag is already present.
     */
    public static AppDialog showBatteryLowDialog(BaseActivity owner) {
        // The dialog is shown below on owner.requireActivity()'s fragment manager, while this
        // duplicate lookup reads owner's own manager.
        if (owner.isPaused() || !isDialogAbsent(owner, "battery_low")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.battery_low_dialog_message));
        filler.setNeutralButton(android.R.string.ok);
        filler.setTitle(owner.getString(R.string.battery_low_dialog_title));

        AppDialog dialog = filler.build("battery_low");

        dialog.setCancelable(false);
        dialog.show(owner.requireActivity().getSupportFragmentManager(), "battery_low");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_LOW_BATTERY);

        return dialog;
    }

    /**
     * No pause check, duplicate check, setCancelable call or analytics event: every call shows a
     * new dialog with whatever cancelability AppDialog has by default, and any FragmentActivity
     * can host it.
     */
    public static AppDialog showBrowserUnavailableDialog(FragmentActivity owner) {
        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.setup_first_time_browser_unavailable));
        filler.setPositiveButton(android.R.string.ok);

        AppDialog dialog = filler.build("browser_unavailable");
        dialog.show(owner.getSupportFragmentManager(), "browser_unavailable");

        return dialog;
    }

    /**
     * Returns null when paused or when a dialog with this tag already exists.
     */
    public static AppDialog showDemoNotConnectedDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "demo_not_connected")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getContext().getString(R.string.demo_not_connected_dialog_message));
        filler.setPositiveButton(android.R.string.ok);

        AppDialog dialog = filler.build("demo_not_connected");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "demo_not_connected");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.DEMO_POP_PLEASE_CONNECT);

        return dialog;
    }

    /**
     * Only the duplicate check guards this one, so it is shown even while owner is paused; the
     * same holds for the ear-id test, new-buds, interrupted and world-off dialogs.
     */
    public static AppDialog showEarIdReminderDialog(BaseActivity owner) {
        if (!isDialogAbsent(owner, "ear_id_reminder")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.ear_id_reminder_dialog_message));
        filler.setTitle(owner.getString(R.string.ear_id_reminder_dialog_title));
        // Reuses the ear-id test dialog's negative and positive labels, differing from it only in
        // message, title, tag and analytics screen.
        filler.setNegativeButton(R.string.ear_id_test_dialog_negative_button);
        filler.setPositiveButton(R.string.ear_id_test_dialog_positive_button);

        AppDialog dialog = filler.build("ear_id_reminder");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "ear_id_reminder");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_RETAKE_TEST);

        return dialog;
    }

    public static AppDialog showEarIdTestDialog(BaseActivity owner) {
        if (!isDialogAbsent(owner, "ear_id_test")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.ear_id_test_dialog_message));
        filler.setTitle(owner.getString(R.string.ear_id_test_dialog_title));
        filler.setNegativeButton(R.string.ear_id_test_dialog_negative_button);
        filler.setPositiveButton(R.string.ear_id_test_dialog_positive_button);

        AppDialog dialog = filler.build("ear_id_test");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "ear_id_test");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_TAKE_TEST);

        return dialog;
    }

    /**
     * Returns null when paused or when a dialog with this tag already exists.
     */
    public static AppDialog showLeaveTestDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "leave_test")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_alert_leave_test));
        // Continue sits on the negative button and the exit label on the positive, the same
        // placement of continue and leave labels as in the lost-connection, paused and too-loud
        // dialogs.
        filler.setNegativeButton(R.string.self_fit_alert_continue);
        filler.setPositiveButton(R.string.self_fit_alert_exit);

        AppDialog dialog = filler.build("leave_test");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "leave_test");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_EXIT);

        return dialog;
    }

    /**
     * Returns null when paused or when a dialog with this tag already exists.
     */
    public static AppDialog showLegalAcceptanceDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "legal_acceptance")) {
            return null;
        }

        // With a single positive button and setCancelable(false) blocking back presses and outside
        // taps, that button is the only way to close this dialog.
        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.legal_acceptance_dialog_description));
        filler.setPositiveButton(R.string.legal_acceptance_dialog_show_me_button);

        AppDialog dialog = filler.build("legal_acceptance");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "legal_acceptance");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.POPUP_POPUP_UPDATE_POLICIES);

        return dialog;
    }

    /**
     * Returns null when paused or when a dialog with this tag already exists.
     */
    public static AppDialog showLostNfmiConnectionDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "lost_nfmi_connection")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_dialog_nmfi_lost_connection));
        filler.setPositiveButton(R.string.self_fit_button_leave_test_confirm);
        filler.setNegativeButton(R.string.self_fit_button_continue);

        AppDialog dialog = filler.build("lost_nfmi_connection");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "lost_nfmi_connection");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_NFMI);

        return dialog;
    }

    public static AppDialog showNewBudsDetectedDialog(BaseActivity owner) {
        if (!isDialogAbsent(owner, "new_buds_detected")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.dialog_new_buds_detected_message));
        filler.setTitle(owner.getString(R.string.dialog_new_buds_detected_title));
        filler.setPositiveButton(R.string.dialog_new_buds_button_yes);
        filler.setNegativeButton(R.string.dialog_new_buds_button_no);

        AppDialog dialog = filler.build("new_buds_detected");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "new_buds_detected");

        // Runs the queued show transaction now, so when this returns the fragment is attached and
        // a repeat call finds it through isDialogAbsent.
        owner.getSupportFragmentManager().executePendingTransactions();

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.POPUP_POPUP_NEW_BUDS_DETECTED);

        return dialog;
    }

    public static AppDialog showOtaUpdateDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "ota_firmware_update_available")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.ota_dialog_description));
        // Title plus positive, neutral and negative buttons; the centering below fetches all three
        // from the created dialog.
        filler.setPositiveButton(R.string.ota_dialog_more_info_button);
        filler.setNeutralButton(R.string.ota_dialog_later_button);
        filler.setNegativeButton(R.string.ota_dialog_dismiss_button);
        filler.setTitle(owner.getString(R.string.ota_dialog_title));

        AppDialog dialog = filler.build("ota_firmware_update_available");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "ota_firmware_update_available");

        // getDialog() can still be null here because show() only queues the fragment transaction
        // and the dialog is created when it runs; the null check then skips the centering
        // entirely.
        AlertDialog alertDialog = (AlertDialog) dialog.getDialog();

        if (alertDialog != null) {
            // The casts to LinearLayout.LayoutParams that follow depend on the alert dialog's
            // button bar being a LinearLayout.
            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button btnNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            // Center the dialog buttons
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            LinearLayout.LayoutParams negLayoutParams = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            LinearLayout.LayoutParams neuLayoutParams = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            negLayoutParams.gravity = Gravity.CENTER;
            neuLayoutParams.gravity = Gravity.CENTER;
            btnPositive.setLayoutParams(layoutParams);
            btnNegative.setLayoutParams(layoutParams);
            btnNeutral.setLayoutParams(neuLayoutParams);
        }

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.POPUP_FIRMWARE_UPDATE);

        return dialog;
    }

    /**
     * Pause- and duplicate-guarded like its neighbours, but it records no analytics event.
     */
    public static AppDialog showTappingTooOftenDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "tapping_too_often")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_dialog_tapping_too_often));
        filler.setPositiveButton(R.string.button_ok);

        AppDialog dialog = filler.build("tapping_too_often");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "tapping_too_often");

        return dialog;
    }

    /**
     * Returns null when paused or when a dialog with this tag already exists.
     */
    public static AppDialog showTestPausedDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "test_paused")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_dialog_test_is_paused));
        filler.setPositiveButton(R.string.self_fit_button_leave_test_confirm);
        filler.setNegativeButton(R.string.self_fit_button_continue);

        AppDialog dialog = filler.build("test_paused");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "test_paused");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_PAUSED);

        return dialog;
    }

    /**
     * clearContext decides whether to call executePendingTransactions on the fragment manager after showing.
     */
    public static AppDialog showTestInterruptedDialog(BaseActivity owner, boolean clearContext) {
        if (!isDialogAbsent(owner, "test_terminated_on_interruption")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_dialog_terminated_on_interruption));
        filler.setPositiveButton(R.string.button_ok);

        AppDialog dialog = filler.build("test_terminated_on_interruption");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "test_terminated_on_interruption");

        if (clearContext) {
            // With clearContext true the show transaction runs before returning, so the fragment
            // is already attached by tag; with false it stays queued like most dialogs here.
            owner.getSupportFragmentManager().executePendingTransactions();
        }

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_INTERRUPTED);

        return dialog;
    }

    /**
     * Returns null when paused or already showing; clearContext behaves as in the interrupted
     * variant.
     */
    public static AppDialog showTestDisconnectedDialog(BaseActivity owner, boolean clearContext) {
        if (owner.isPaused() || !isDialogAbsent(owner, "test_terminated_on_disconnected")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_dialog_terminated_on_disconnected));
        filler.setPositiveButton(R.string.button_ok);

        AppDialog dialog = filler.build("test_terminated_on_disconnected");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "test_terminated_on_disconnected");

        if (clearContext) {
            owner.getSupportFragmentManager().executePendingTransactions();
        }

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_DISCONNECTED);

        return dialog;
    }

    /**
     * No duplicate check, so each call while not paused shows another dialog.
     */
    public static AppDialog showTooLoudNoiseDialog(BaseActivity owner) {
        if (owner.isPaused()) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_dialog_too_loud_message));
        filler.setPositiveButton(R.string.self_fit_button_leave_test_confirm);
        filler.setNegativeButton(R.string.self_fit_button_continue);

        // The tag is passed to build and show but never looked up, so stacked instances all share
        // it.
        AppDialog dialog = filler.build("too_loud_noise");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "too_loud_noise");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_TOO_LOUD);

        return dialog;
    }

    /**
     * Mirrors the OTA dialog's buttons, title, centering and analytics screen with
     * firmware-upgrade strings and its own tag, so the duplicate checks let both be open at once.
     */
    public static AppDialog showWhatsNewDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "whats_new")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.firmware_upgrade_dialog_description));
        filler.setPositiveButton(R.string.firmware_upgrade_button_show_me_how);
        filler.setNeutralButton(R.string.firmware_upgrade_button_later);
        filler.setNegativeButton(R.string.firmware_upgrate_button_dismiss);
        filler.setTitle(owner.getString(R.string.firmware_upgrade_dialog_title));

        AppDialog dialog = filler.build("whats_new");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "whats_new");

        AlertDialog alertDialog = (AlertDialog) dialog.getDialog();

        if (alertDialog != null) {
            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button btnNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            // Center the dialog buttons
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            LinearLayout.LayoutParams negLayoutParams = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            LinearLayout.LayoutParams neuLayoutParams = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            negLayoutParams.gravity = Gravity.CENTER;
            neuLayoutParams.gravity = Gravity.CENTER;
            btnPositive.setLayoutParams(layoutParams);
            btnNegative.setLayoutParams(layoutParams);
            btnNeutral.setLayoutParams(neuLayoutParams);
        }

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.POPUP_FIRMWARE_UPDATE);

        return dialog;
    }

    public static AppDialog showWorldOffDialog(BaseActivity owner) {
        if (!isDialogAbsent(owner, "world_is_currently_off")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_dialog_world_is_off));
        // A single neutral OK button, as in the battery-low dialog.
        filler.setNeutralButton(R.string.button_ok);

        AppDialog dialog = filler.build("world_is_currently_off");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "world_is_currently_off");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_WORLD_OFF);

        return dialog;
    }

    public static AppDialog showWrongFitDialog(BaseActivity owner) {
        if (owner.isPaused() || !isDialogAbsent(owner, "wrong_fit")) {
            return null;
        }

        DialogBuilder filler = new DialogBuilder(owner.getString(R.string.self_fit_alert_missing_tone));
        // The go-test label is on the positive button and the retry label on the negative.
        filler.setPositiveButton(R.string.self_fit_alert_go_test);
        filler.setNegativeButton(R.string.self_fit_alert_retry_heartbeat);

        AppDialog dialog = filler.build("wrong_fit");

        dialog.setCancelable(false);
        dialog.show(owner.getSupportFragmentManager(), "wrong_fit");

        AnalyticsTracker.trackDialog(owner, dialog, AnalyticsScreen.EAR_ID_POP_FAMILIARISATION_FAIL);

        return dialog;
    }
}
