package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;

import app.support.prefs.SupportPreferences;
import standin.cloud.CloudApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;

import java.time.Duration;

/**
 * The app's start in its host, Robolectric: the manifest's Application boots, the launcher activity starts,
 * each activity it opens is followed, and what the screen shows is printed (activity, fragments, visible
 * texts). The stand-in API server runs on 127.0.0.1 and the stand-in buds are in range.
 * Run it with the README's start command; -Dstart.setupComplete=true marks setup complete first, and
 * -Dstart.protocol=N sets the stand-in buds' protocol version (9 by default), and
 * -Dstart.location=grant|deny taps the permission screen's button and allows or refuses the location permission;
 * -Dstart.firmware=VERSION sets the stand-in buds' firmware version and -Dstart.firmwareUpdate=true turns on the
 * server's firmware-update flag.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudApiServer server = CloudApiServer.start(0);
        System.setProperty("cloud.api.endpoint", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the property equals true, ignoring case.
        if (Boolean.getBoolean("start.setupComplete")) {
            new SupportPreferences(app).markSetupComplete();
        }
        String location = System.getProperty("start.location", "");
        // Integer.getInteger falls back to 9 when start.protocol is unset or not a number.
        TestIQBudsApplication.buds.setProtocolVersion(Integer.getInteger("start.protocol", 9));
        // Without start.firmware, the buds keep their current firmware version.
        TestIQBudsApplication.buds.setFirmwareVersion(System.getProperty("start.firmware", TestIQBudsApplication.buds.getFirmwareVersion()));
        server.setFirmwareUpdateEnabled(Boolean.getBoolean("start.firmwareUpdate"));
        TestIQBudsApplication.budsHost.bringInRange();

        // The launcher activity is resolved from the manifest's launch intent and built from its
        // class name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int step = 0; step < 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View ask = activity.findViewById(R.id.permissionButton);
            // The permission button is answered at most once, because location is cleared after
            // the tap; that round ends with continue and so uses up one of the five rounds.
            if (!location.isEmpty() && ask != null) {
                boolean grant = location.equals("grant");
                System.out.println("taps " + ((TextView) ask).getText() + (grant ? " and allows" : " and refuses")
                        + " the location permission");
                ask.performClick();
                if (grant) {
                    // Granting in the shadow application first means a permission check in the
                    // result handler sees the chosen outcome.
                    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                // Robolectric records the permission request without answering it, so the result
                // is delivered by hand with the request code the activity used.
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                location = "";
                continue;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component cannot be built as an activity, so they are drained.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity(); // the permission request itself
            }
            if (next == null) {
                // No further activity was started, so the screen has settled.
                break;
            }
            System.out.println("opens " + next.getComponent().getClassName());
            // Follows to the newly started activity with its own intent; the previous activity
            // stays as it is.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // the link runs on its own thread; give the startup commands up to 10 s
        MimeroConfiguration config = ((IQBudsApplication) app).getConfiguration();
        // Polls until the right serial is set and the battery level is non-zero, or until 10 s
        // have passed; a level of 0 counts as not yet read.
        for (long end = System.currentTimeMillis() + 10_000; (config.getRightSerial() == null || config.getBatteryLevel() == 0)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("screen: " + activity.getClass().getName());
        // Only a FragmentActivity has a support fragment manager to walk.
        if (activity instanceof FragmentActivity) {
            printFragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ");
        }
        printTexts(activity.getWindow().getDecorView());
        System.out.println("buds: " + (MimeroDriver.getInstance().isConnected() ? "connected" : "not connected")
                + ", battery " + config.getBatteryLevel() + "%, serials " + config.getLeftSerial() + "/" + config.getRightSerial());
        server.stop();
    }

    private static void printFragments(FragmentManager manager, String indent) {
        // Recurses into each fragment's child manager, indenting two more spaces per level and
        // marking fragments that are not visible.
        for (Fragment fragment : manager.getFragments()) {
            System.out.println(indent + "fragment " + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)"));
            printFragments(fragment.getChildFragmentManager(), indent + "  ");
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
