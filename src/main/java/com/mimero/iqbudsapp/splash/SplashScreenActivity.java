/*
 * Runs the splash screen that checks runtime permissions and then opens either the registration
 * screen or the main screen, depending on AccountUtils. Once the view is ready, the presenter is
 * started, and startPermissionFlow goes into checkPermissions. If no check is needed or nothing is
 * missing, it moves on straight away; otherwise it requests the missing permissions. A denial is
 * not handled in the result callback. Instead the presenter gets a waiting flag and a
 * pending-state string, and onResume turns these into a dialog. The dialog's positive button then
 * either asks again or closes the activity.
 */
package com.mimero.iqbudsapp.splash;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.account.AccountUtils;
import com.mimero.iqbudsapp.base.BaseActivity;
import com.mimero.iqbudsapp.base.BaseModule;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.permissions.PermissionUtils;
import com.mimero.iqbudsapp.registration.RegistrationActivity;

import dialog.AppDialog;
import dialog.DialogBuilder;
import dialog.DialogCallbackAdapter;
import dialog.DialogHolder;

public class SplashScreenActivity extends BaseActivity implements SplashView {

    /**
     * Tags the permission request so that onRequestPermissionsResult only handles results from
     * this activity's own request.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 0x01;

    @Override
    protected BaseModule getPresenter() {
        // A new SplashPresenter is made on each call, and the casts to SplashPresenter throughout
        // this class depend on the presenter being of that type.
        return createPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash_screen;
    }

    protected SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    public void onViewReady() {
        ((SplashPresenter) presenter).start();
    }

    @Override
    public void startPermissionFlow() {
        checkPermissions();
    }

    /**
     * There are three outcomes in order: skip the check entirely, proceed because nothing is
     * missing, or ask for exactly the missing permissions.
     */
    private void checkPermissions() {
        if (!PermissionUtils.needsPermissionCheck()) {
            navigateToNextScreen();
            return;
        }

        String[] missingPermissions = PermissionUtils.getMissingPermissions(this);
        if (missingPermissions.length == 0) {
            navigateToNextScreen();
            return;
        }

        requestMissingPermissions(missingPermissions);
    }


    /**
     * requestPermissions exists only from API 23, and this is reached only after
     * needsPermissionCheck has returned true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions(String[] permissions) {
        requestPermissions(permissions, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop stops at the first denied permission. For example, results [GRANTED, DENIED]
        // with no rationale allowed record "permission_denied_never_ask_again", while the same
        // results with a rationale record "permission_denied_normal". An empty result array, as
        // when the request is interrupted, leaves anyDenied false and navigates on.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            boolean anyDenied = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                        !PermissionUtils.shouldShowRationale(permissions[i], this)) {

                    ((SplashPresenter) presenter).setWaitingForPermission(true);
                    ((SplashPresenter) presenter).setPendingState("permission_denied_never_ask_again");
                    anyDenied = true;
                    break;

                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ((SplashPresenter) presenter).setWaitingForPermission(true);
                    ((SplashPresenter) presenter).setPendingState("permission_denied_normal");
                    anyDenied = true;
                    break;
                }
            }

            if (!anyDenied) {
                navigateToNextScreen();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both the flag and the state are cleared before acting, so each denial shows its dialog
        // once; an unrecognised state is simply discarded.
        if (((SplashPresenter) presenter).isWaitingForPermission()) {
            ((SplashPresenter) presenter).setWaitingForPermission(false);

            if ("permission_denied_normal".equals(((SplashPresenter) presenter).getPendingState())) {
                ((SplashPresenter) presenter).setPendingState(null);
                showPermissionDeniedDialog();

            } else if ("permission_denied_never_ask_again".equals(((SplashPresenter) presenter).getPendingState())) {
                ((SplashPresenter) presenter).setPendingState(null);
                showNeverAskAgainDialog();

            } else {
                ((SplashPresenter) presenter).setPendingState(null);
            }
        }
    }

    private void showNeverAskAgainDialog() {
        // The dialog tag passed to build and show must match a tag handled in
        // createDialogListener, or that method throws.
        DialogBuilder builder = new DialogBuilder(getString(R.string.permission_request_denied_never_ask_again));
        builder.setPositiveButton(R.string.app_ok);
        builder.build("permission_denied_never_ask_again")
                .show(getSupportFragmentManager(), "permission_denied_never_ask_again");
    }

    private void showPermissionDeniedDialog() {
        DialogBuilder builder = new DialogBuilder(getString(R.string.permission_request_denied));
        builder.setPositiveButton(R.string.app_continue);
        builder.build("permission_denied_normal")
                .show(getSupportFragmentManager(), "permission_denied_normal");
    }

    @Override
    protected DialogHolder createDialogListener(String tag) {
        // Maps each dialog tag to a listener bound to the same action string; any other tag is
        // rejected.
        if (tag.equals("permission_denied_normal")) {
            return new PermissionDialogListener("permission_denied_normal");

        } else if (tag.equals("permission_denied_never_ask_again")) {
            return new PermissionDialogListener("permission_denied_never_ask_again");

        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Handles only the positive button; the action string chosen at creation decides what that
     * button does.
     */
    private class PermissionDialogListener extends DialogCallbackAdapter {

        private String action;

        private PermissionDialogListener(String action) {
            this.action = action;
        }

        @Override
        public void onPositiveClick(AppDialog dialog) {
            // After a normal denial, checkPermissions runs again and re-requests whatever is still
            // missing. After a never-ask-again denial, the activity just closes without
            // navigating. The dialog is dismissed in both cases.
            if (action.equals("permission_denied_normal")) {
                // Ask again for the permissions
                checkPermissions();

            } else if (action.equals("permission_denied_never_ask_again")) {
                // just exit
                finish();
            }

            dialog.dismiss();
        }

        @Override
        public void onNegativeClick(AppDialog dialog) {
            // NOP
        }

        @Override
        public void onDismissed(AppDialog dialog) {
            // NOP
        }
    }

    /**
     * finish() runs after startActivity so that pressing back from the next screen does not return
     * to the splash.
     */
    private void navigateToNextScreen() {
        Intent intent;

        if (AccountUtils.needsRegistration(this)) {
            intent = new Intent(this, RegistrationActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        startActivity(intent);
        finish();
    }
}
