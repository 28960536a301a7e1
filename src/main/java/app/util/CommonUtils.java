/*
 * Miscellaneous static helpers: a connectivity check, array reversal, casting a host's activity to
 * MainHost, a fallback for null or empty strings, reading the app's version name, and wiring a
 * WebView's load progress to a busy dialog.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import dialog.BusyDialog;
import app.nav.HostProvider;
import com.mimero.iqbudsapp.main.MainHost;

import lombok.SneakyThrows;

/**
 * Class with common and miscellaneous methods.
 */

public class CommonUtils {
    public static boolean isNetworkConnected(Context context) {
        // If the connectivity service is unavailable, cm is null and the method reports not
        // connected, the same result as when there is no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static int[] reverseArray(int[] array) {
        int[] reverse = new int[array.length];
        // i walks from the end while j walks from the start, so {1, 2, 3} gives a new array {3, 2,
        // 1}. The input array is left unchanged, and an empty array returns an empty one.
        for (int i=array.length-1, j=0; i>=0; i--, j++) {
            reverse[j] = array[i];
        }
        return reverse;
    }

    private static MainHost asMainActions(Activity activity) {
        if (!(activity instanceof MainHost)) {
            // Fails fast with the activity's description when it does not implement MainHost,
            // instead of failing on a bare cast later.
            throw new ClassCastException(activity.toString() + " must implement MainActions");
        }
        return (MainHost)activity;
    }

    public static <V extends HostProvider> MainHost getMainActions(V view) {
        // Goes through requireActivity on the host, then applies the same MainHost check.
        return asMainActions(view.requireActivity());
    }

    /**
     * Return "unknown" if a string is empty or null.
     * @param string string value
     * @return specified string or "unknown"
     */
    public static String orUnknown(String string) {
        return TextUtils.isEmpty(string) ? "unknown" : string;
    }

    /**
     * The installed app's version name, which the cloud reports carry.
     */
    @SneakyThrows
    public static String getAppVersionName(Context context) {
        // @SneakyThrows lets PackageManager.NameNotFoundException escape without being declared,
        // so callers are not forced to catch it.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView webView, BusyDialog busyDialog) {
        // JavaScript is enabled for every page this WebView loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100 the dialog is dismissed, and setProgress still runs afterwards with 100.
                if (progress == 100) {
                    busyDialog.dismiss();
                }
                busyDialog.setProgress(progress);
            }
        });
    }


}
