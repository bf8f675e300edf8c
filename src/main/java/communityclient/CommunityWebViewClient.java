package communityclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import categoryclient.CategoryWebViewClient;

/**
 * The community page's client: its links behave as the category page's do.
 */
public class CommunityWebViewClient extends CategoryWebViewClient {

    public CommunityWebViewClient(Activity activity, Context context, SharedPreferences prefs) {
        super(activity, context, prefs);
    }
}
