package app.util;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Warning this should only ever be executed once for a single call as it is not safe for
 * reuse.
 */
public final class WebViewUrlChecker extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = WebViewUrlChecker.class.getSimpleName();

    /**
     * Held weakly so a pending check does not keep a destroyed view in memory.
     */
    private final WeakReference<WebView> webViewRef;

    private String locale;

    private String url;

    public WebViewUrlChecker(WebView webView, String locale) {
        this.webViewRef = new WeakReference<>(webView);
        this.locale = locale;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        url = urls[0];
        try {
            // This static setter changes redirect handling for every HttpURLConnection in the
            // process, so a redirect counts as not found.
            HttpsURLConnection.setFollowRedirects(false);
            URL url = new URL(String.format(this.url, this.locale));
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            // Only a 200 response counts; any other status or I/O error falls back to the English
            // page.
            return (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (IOException e) {
            Log.w(TAG, "Checking url error", e);
            return false;
        }
    }

    /**
     * This attempts to load the local version of the URL first
     * before fall back to the english version
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // Does nothing if the view has already been collected.
        WebView webView = webViewRef.get();
        if (webView != null) {
            // Requires doInBackground to have run, since it sets url.
            String suffix = result ? this.locale : "en-us";
            webView.loadUrl(String.format(this.url, suffix));
        }
    }
}
