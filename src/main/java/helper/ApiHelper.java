package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnonor.crafts.AnalyticsApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.net.URLEncoder;

import learn.magic.tricks.R;

/**
 * Builds the parameters that the content pages and feeds are asked with, gives the HTTP client,
 * checks the network and sends analytics events.
 */
public class ApiHelper {

    public static int versionCode;
    public static Tracker analytics;

    /**
     * A synchronous client: each request has run its callback before get() returns, so a caller
     * in a background task has its data when the task ends.
     */
    private static final AsyncHttpClient client = new SyncHttpClient();

    public DataHelper dataHelper;
    private final SharedPreferences prefs;

    /**
     * Null arguments take the app's own preferences and favourites store.
     */
    public ApiHelper(Context context, SharedPreferences prefs, DataHelper dataHelper) {
        this.prefs = prefs;
        this.dataHelper = dataHelper != null ? dataHelper : new DataHelper(context);
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            analytics = ((AnalyticsApplication) context.getApplicationContext()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored language, the package name and the version, with no leading separator. */
    public String getUrlParams(Context context) {
        SharedPreferences stored = prefs != null ? prefs
                : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return "lang=" + URLEncoder.encode(stored.getString("languageset", "en"))
                + "&package=" + context.getPackageName() + "&versionCode=" + versionCode;
    }

    /** For a bare page: starts the query string. */
    public String getQueryParams(Context context) {
        return "?" + getUrlParams(context);
    }

    /** For a URL that already has parameters. */
    public String getExtraParams(Context context) {
        return "&" + getUrlParams(context);
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    public static boolean isNetworkAvailable(Context context, boolean show) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean available = network != null && network.isConnected();
        if (!available && show) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    public static void logEvent(String category, String action, Tracker tracker, boolean send) {
        if (send && tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
    }
}
