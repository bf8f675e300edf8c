package categoryclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

/**
 * A page's links stay in its WebView, but for those that name an article, which open the article.
 */
public class CategoryWebViewClient extends WebViewClient {

    protected final Activity activity;
    protected final Context context;
    protected final SharedPreferences prefs;

    public CategoryWebViewClient(Activity activity, Context context, SharedPreferences prefs) {
        this.activity = activity;
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return MainActivity.openLink(activity != null ? activity : context, url);
    }
}
