/*
 * Queues and shows the app's tagged dialogs and builds the click handlers behind them. Each show
 * method gets a dialog from DialogFactory and passes it to enqueueDialog, which replaces a queued
 * dialog that has the same tag, or empties the queue for the terminating tags. createDialog maps a
 * tag to a DialogHolder whose clicks call into MainPresenter, MainActivity, PreferenceStore and
 * AnalyticsReporter, and some of those holders then run an optional CompletionCallback. One busy
 * dialog is reused for both the connecting and stopping messages, while retryCount and dismissed
 * carry state from one call to the next.
 */
package com.mimero.iqbudsapp.main;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsReporter;
import app.analytics.SettingValue;
import app.model.FirmwareVersionRecord;
import app.transport.HearingTestSession;
import app.util.CompletionCallback;
import app.util.DateFormats;
import app.util.DialogFactory;
import app.util.PreferenceStore;
import dialog.AppDialog;
import dialog.BusyDialog;
import dialog.DialogCallbackAdapter;
import dialog.DialogHolder;
import dialog.DialogHost2;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

public class DialogManager {
    /**
     * Built once in the constructor with the connecting message. showStoppingProgress later swaps
     * its text, so the same instance serves both uses.
     */
    private BusyDialog connectingDialog;
    /**
     * May be null; every handler that uses it checks for null first.
     */
    private MainPresenter listener;
    /**
     * Dialogs enqueued by this manager. Entries leave the list only through dismissAll or
     * dismissSameTitle, and null entries are accepted and skipped wherever the list is read.
     */
    private ArrayList<AppDialog> dialogQueue = new ArrayList<>();
    /**
     * Counts too-loud warnings shown since the last resetRetryCount; showTestWarning stops adding
     * them once it reaches 2.
     */
    private int retryCount;
    private MainActivity activity;
    /**
     * Set to true by the positive and negative clicks of the firmware-update and what's-new
     * dialogs, and never set back to false here.
     */
    private boolean dismissed;

    DialogManager(MainActivity activity, MainPresenter listener) {
        this.activity = activity;
        this.listener = listener;
        connectingDialog = DialogFactory.createMessageDialog(
                activity,
                activity.getString(R.string.dialog_connecting),
                false
        );
    }

    // Terminating dialogs clear the queue; any other dialog replaces queued ones with the same tag.
    private void enqueueDialog(AppDialog dialog) {
        // With an empty queue there is nothing to dismiss or replace, so the tag is not examined.
        if (dialogQueue.size() == 0) {
            dialogQueue.add(dialog);
            return;
        }
        // A null dialog or a null tag skips the tag handling but is still appended below.
        if (dialog != null && dialog.getTag() != null) {
            switch (dialog.getTag()) {
                case "test_terminated_on_disconnected":
                case "legal_acceptance":
                case "test_terminated_on_interruption": {
                    dismissAll();
                    break;
                }
                default: {
                    // Example: with queue [A, B] and a new dialog tagged like B, the old B is
                    // dismissed and removed, giving [A, new B].
                    dismissSameTitle(dialog);
                    break;
                }
            }
        }
        dialogQueue.add(dialog);
    }

    private void dismissSameTitle(AppDialog dialog) {
        // An explicit Iterator is used so that entries can be removed while the list is walked;
        // removing through the list inside a for-each would throw ConcurrentModificationException.
        Iterator<AppDialog> iterator = dialogQueue.iterator();
        while (iterator.hasNext()) {
            AppDialog d = iterator.next();
            // The caller has already checked that dialog's tag is non-null, and Objects.equals
            // compares the tags by value.
            if (d != null && d.getTag() != null && Objects.equals(d.getTag(), dialog.getTag())) {
                d.dismiss();
                iterator.remove();
            }
        }
    }

    // Returns false only when no test dialog is showing and the warning was already shown twice.
    public boolean showTestWarning() {
        // If any of these four test dialogs is already on screen, nothing is added and retryCount
        // is unchanged, but the method still returns true.
        if (DialogFactory.isDialogAbsent(activity, "too_loud_noise") &&
                DialogFactory.isDialogAbsent(activity, "test_paused") &&
                DialogFactory.isDialogAbsent(activity, "lost_nfmi_connection") &&
                DialogFactory.isDialogAbsent(activity, "leave_test")) {
            // Trace from retryCount 0: the first call shows a dialog and sets it to 1, the second
            // shows one and sets it to 2, and the third returns false without showing anything.
            if (retryCount < 2) {
                enqueueDialog(DialogFactory.showTooLoudNoiseDialog(activity));
                retryCount++;
                return true;
            }
            return false;
        }
        return true;
    }

    public void showStatusDialog() {
        enqueueDialog(DialogFactory.showWhatsNewDialog(activity));
    }

    public void showErrorDialog() {
        enqueueDialog(DialogFactory.showWorldOffDialog(activity));
    }

    public void showInfoDialog() {
        enqueueDialog(DialogFactory.showWrongFitDialog(activity));
    }

    /**
     * Dismisses every queued dialog, then empties the list. This also runs from enqueueDialog
     * right before a terminating dialog is added.
     */
    void dismissAll() {
        for (AppDialog d : dialogQueue) {
            if (d != null) {
                d.dismiss();
            }
        }
        dialogQueue.clear();
    }

    /**
     * Lets showTestWarning show the too-loud dialog up to two more times.
     */
    public void resetRetryCount() {
        retryCount = 0;
    }

    public void dismissConnecting() {
        // Dismisses only when showing, so repeated calls are harmless.
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
    }

    /**
     * Returns the click handler for a dialog tag. The test pause and termination tags share a
     * single handler type, and the two Ear ID tags share EarIdCallback, differing only in the
     * analytics event they log. onComplete is passed only to the handlers that take it.
     */
    DialogHolder createDialog(String tag, CompletionCallback onComplete) {
        switch (tag) {
            case "too_loud_noise":
            case "test_paused":
            case "lost_nfmi_connection":
            case "leave_test":
            case "test_terminated_on_interruption":
            case "test_terminated_on_disconnected": {
                return new TestPauseCallback();
            }
            case "tapping_too_often":
                return new TapCallback();
            case "wrong_fit":
                return new WrongFitCallback();
            case "battery_low":
                return new BatteryLowCallback();
            case "whats_new":
                return new WhatsNewCallback(onComplete);
            case "legal_acceptance":
                return new LegalCallback(onComplete);
            case "new_buds_detected":
                return new NewBudsCallback(onComplete);
            case "ear_id_test":
                return new EarIdCallback(onComplete, AnalyticsEvent.EAR_ID_TEST_REMINDER_CLICK);
            case "app_is_too_old":
                // The plain adapter gives this dialog no extra click behaviour here.
                return new DialogCallbackAdapter();
            case "ota_firmware_update_available":
                return new FirmwareUpdateCallback(onComplete);
            case "ear_id_reminder":
                return new EarIdCallback(onComplete, AnalyticsEvent.EAR_ID_RETEST_REMINDER_CLICK);
            // A tag not listed here falls through to the fragment on screen. When that fragment is
            // not a DialogHost2, it ends in IllegalArgumentException.
            default: {
                // Unknown tags are resolved by the fragment currently on screen.
                if ((activity.getMainFragment() instanceof DialogHost2)) {
                    return ((DialogHost2) activity.getMainFragment()).findDialog(tag);
                }
            }
        }
        // Also reached when the fragment's findDialog path is not taken, because the default case
        // falls out of the switch.
        throw new IllegalArgumentException();
    }

    /**
     * Returns true as soon as one queued, non-null dialog reports itself visible, and false for an
     * empty queue.
     */
    public boolean hasVisibleDialog() {
        for (AppDialog dialog : dialogQueue) {
            if (dialog != null && dialog.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void showWarningDialog() {
        enqueueDialog(DialogFactory.showBatteryLowDialog(activity));
    }

    public void showPromptDialog() {
        enqueueDialog(DialogFactory.showTooOldFirmwareDialog(activity));
    }

    public void showNoticeDialog() {
        enqueueDialog(DialogFactory.showDemoNotConnectedDialog(activity));
    }

    public void showAlertDialog() {
        enqueueDialog(DialogFactory.showEarIdReminderDialog(activity));
    }

    public void showConfirmDialog() {
        enqueueDialog(DialogFactory.showEarIdTestDialog(activity));
    }

    public void showInfoPanel() {
        enqueueDialog(DialogFactory.showLeaveTestDialog(activity));
    }

    public void showTipDialog() {
        enqueueDialog(DialogFactory.showLegalAcceptanceDialog(activity));
    }

    public void showPausedDialog() {
        // The lost-NFMI dialog is not among these checks, so it does not block the pause dialog;
        // the other three do, which prevents a second pause dialog and keeps one off the leave or
        // too-loud dialog.
        if (DialogFactory.isDialogAbsent(activity, "test_paused") &&
                DialogFactory.isDialogAbsent(activity, "leave_test") &&
                DialogFactory.isDialogAbsent(activity, "too_loud_noise")) {
            enqueueDialog(DialogFactory.showTestPausedDialog(activity));
        }
    }

    public void showNfmiDialog() {
        enqueueDialog(DialogFactory.showLostNfmiConnectionDialog(activity));
    }

    public void showFitDialog() {
        enqueueDialog(DialogFactory.showNewBudsDetectedDialog(activity));
    }

    public void showStoppingProgress() {
        // Does nothing while the busy dialog is already showing, so a connecting message on screen
        // is not replaced.
        if (connectingDialog != null && !connectingDialog.isShowing()) {
            connectingDialog.setMessage(activity.getString(R.string.dialog_progress_infinite_stopping_self_fit));
            connectingDialog.show();
        }
    }

    public void showReminderDialog() {
        enqueueDialog(DialogFactory.showOtaUpdateDialog(activity));
    }

    public void showCompletionDialog() {
        enqueueDialog(DialogFactory.showTappingTooOftenDialog(activity));
    }

    public void showDismissableDialog() {
        // Always passes true, while showDialogWithFlag lets the caller choose the flag.
        enqueueDialog(DialogFactory.showTestInterruptedDialog(activity, true));
    }

    public void showDialogWithFlag(boolean flag) {
        enqueueDialog(DialogFactory.showTestDisconnectedDialog(activity, flag));
    }

    /**
     * Both buttons record today's date in compact form, mark the Ear ID notification as shown, and
     * log the click with NO or YES before running onComplete. Only the positive button also turns
     * on the activity's loading state.
     */
    private class EarIdCallback extends DialogCallbackAdapter {
        private CompletionCallback onComplete;
        private AnalyticsEvent clickEvent;

        private EarIdCallback(CompletionCallback onComplete, AnalyticsEvent click) {
            this.onComplete = onComplete;
            this.clickEvent = click;
        }

        @Override
        public void onNegativeClick(AppDialog dialog) {
            super.onNegativeClick(dialog);
            // The super call runs first, so the adapter's default handling happens before the date
            // and flag are stored.
            PreferenceStore.setLastEarIdDateString(activity.getContext(), DateFormats.compactFormatter.print(new DateTime()));
            PreferenceStore.setEarIdHasNotified(activity.getContext(), true);
            AnalyticsReporter.logActionWithLabelEnum(clickEvent, SettingValue.NO);
            if (onComplete != null) {
                onComplete.complete();
            }
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            super.onPositiveClick(dialog);
            activity.setLoading(true);
            PreferenceStore.setLastEarIdDateString(activity.getContext(), DateFormats.compactFormatter.print(new DateTime()));
            PreferenceStore.setEarIdHasNotified(activity.getContext(), true);
            AnalyticsReporter.logActionWithLabelEnum(clickEvent, SettingValue.YES);
            if (onComplete != null) {
                onComplete.complete();
            }
        }
    }

    private class BatteryLowCallback extends DialogCallbackAdapter {
        @Override
        public void onNeutralClick(AppDialog dialog) {
            super.onNeutralClick(dialog);
            // The neutral button opens the battery-low screen after the adapter's default
            // handling.
            activity.showBatteryLowScreen();
        }
    }

    /**
     * Implements DialogHolder directly, so only these three clicks do anything and no adapter
     * default runs. Positive starts the fit test, logs proceed-anyway and goes home; negative
     * marks the test active; neutral starts pairing.
     */
    private class WrongFitCallback implements DialogHolder {
        @Override
        public void onNeutralClick(AppDialog dialog) {
            if (listener != null) {
                listener.startPairingFlow();
            }
        }

        @Override
        public void onNegativeClick(AppDialog dialog) {
            activity.setTestActive(true);
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            if (listener != null) {
                listener.startFitTest();
            }
            AnalyticsReporter.logAction(AnalyticsEvent.EAR_ID_PROCEED_ANYWAY);
            activity.proceedToHome();
        }
    }

    /**
     * Shared by the pause, lost-connection, leave and termination dialogs. Positive and neutral
     * both start pairing, and negative either converts the dialog into the pause dialog or sets
     * noise mode.
     */
    private class TestPauseCallback implements DialogHolder {
        @Override
        public void onNeutralClick(AppDialog dialog) {
            if (listener != null) {
                listener.startPairingFlow();
            }
        }

        @Override
        public void onNegativeClick(AppDialog dialog) {
            // While the test runs downwards, these dialogs are replaced by the pause dialog.
            if (dialog.getTag() != null &&
                    (dialog.getTag().equals("lost_nfmi_connection") ||
                            dialog.getTag().equals("leave_test") ||
                            dialog.getTag().equals("too_loud_noise"))
                    && HearingTestSession.getInstance().getDirection() == HearingTestSession.Direction.DOWN) {
                dialog.dismiss();
                // Runs the fragment manager's pending transactions before showPausedDialog checks
                // which tagged dialogs are present. For leave_test and too_loud_noise, the dialog
                // just dismissed carries one of the tags that check requires to be absent.
                activity.getSupportFragmentManager().executePendingTransactions();
                showPausedDialog();
            } else {
                // Every other negative click, including one made while the session direction is
                // not DOWN, switches the presenter to noise mode.
                if (listener != null) {
                    listener.setNoiseMode();
                }
            }
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            if (listener != null) {
                listener.startPairingFlow();
            }
        }
    }

    private class TapCallback extends DialogCallbackAdapter {
        @Override
        public void onPositiveClick(AppDialog dialog) {
            if (listener != null) {
                listener.setNoiseMode();
            }
        }
    }

    /**
     * Both buttons run onComplete once the activity action is done: negative refreshes the device
     * state and positive opens settings.
     */
    private class NewBudsCallback extends DialogCallbackAdapter {
        private CompletionCallback onComplete;

        private NewBudsCallback(CompletionCallback onComplete) {
            this.onComplete = onComplete;
        }

        @Override
        public void onNegativeClick(AppDialog dialog) {
            activity.refreshDeviceState();
            onComplete.complete();
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            activity.showSettingsFragment();
            onComplete.complete();
        }
    }

    private class LegalCallback extends DialogCallbackAdapter {
        private CompletionCallback onComplete;

        private LegalCallback(CompletionCallback onComplete) {
            this.onComplete = onComplete;
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            // Only the positive button is overridden, so other clicks keep the adapter's
            // behaviour.
            activity.showIntroFragment();
            if (onComplete != null) {
                onComplete.complete();
            }
        }
    }

    private class FirmwareUpdateCallback implements DialogHolder {
        private CompletionCallback onComplete;

        private FirmwareUpdateCallback(CompletionCallback onComplete) {
            this.onComplete = onComplete;
        }

        @Override
        public void onNeutralClick(AppDialog dialog) {
            // Later stores a FirmwareVersionRecord built from a fixed string and the current time,
            // without setting dismissed.
            PreferenceStore.setOtaUpdateNotificationDetails(activity, new FirmwareVersionRecord("1.3.3", new Date()));
            AnalyticsReporter.logActionWithLabel(AnalyticsEvent.FIRMWARE_UPDATE_POP_UP_SELECTION, "Later");
            if (onComplete != null) {
                onComplete.complete();
            }
        }

        @Override
        public void onNegativeClick(AppDialog dialog) {
            // Setting dismissed makes isDismissed return true for the rest of this manager's life.
            dismissed = true;
            AnalyticsReporter.logActionWithLabel(AnalyticsEvent.FIRMWARE_UPDATE_POP_UP_SELECTION, "Dismiss");
            if (onComplete != null) {
                onComplete.complete();
            }
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            dismissed = true;
            activity.showFirmwareFragment();
            AnalyticsReporter.logActionWithLabel(AnalyticsEvent.FIRMWARE_UPDATE_POP_UP_SELECTION, "Show Me How");
            if (onComplete != null) {
                onComplete.complete();
            }
        }
    }

    private class WhatsNewCallback implements DialogHolder {
        private CompletionCallback onComplete;

        private WhatsNewCallback(CompletionCallback onComplete) {
            this.onComplete = onComplete;
        }

        @Override
        public void onNeutralClick(AppDialog dialog) {
            if (listener != null) {
                // The newer buds firmware value is passed to the presenter, with an empty string
                // standing in when it is null.
                String v = IQBudsApplication.getInstance().getAppInitializer()
                        .getNewerBudsFirmwareVersion().getValue();
                listener.logEvent(v == null ? "" : v);
            }
            AnalyticsReporter.logActionWithLabel(AnalyticsEvent.FIRMWARE_UPDATE_POP_UP_SELECTION, "Later");
            if (onComplete != null) {
                onComplete.complete();
            }
        }

        @Override
        public void onNegativeClick(AppDialog dialog) {
            // Logs with the same event and labels as FirmwareUpdateCallback, so analytics cannot
            // tell the two dialogs apart by label.
            dismissed = true;
            AnalyticsReporter.logActionWithLabel(AnalyticsEvent.FIRMWARE_UPDATE_POP_UP_SELECTION, "Dismiss");
            if (onComplete != null) {
                onComplete.complete();
            }
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            dismissed = true;
            // Unlike FirmwareUpdateCallback, positive opens the activity's firmware-update view
            // rather than the firmware fragment.
            activity.showFirmwareUpdate();
            AnalyticsReporter.logActionWithLabel(AnalyticsEvent.FIRMWARE_UPDATE_POP_UP_SELECTION, "Show Me How");
            if (onComplete != null) {
                onComplete.complete();
            }
        }
    }
}
