/*
 * Fragment for the home screen: a WebView showing a bundled asset page, a voice-search button and
 * an optional assistant image. onViewCreated styles the status bar and wires both buttons, then
 * loadHomeOrShowDialog either loads the page through loadWebView or shows a retry dialog when
 * offline. loadWebView builds the page URL, sets up the WebView and starts fetchRandomCategory,
 * which stores one category name from a server list in shared preferences. The prefs, apiHelper
 * and fabVoice fields are filled in onViewCreated or loadWebView and are read later by the
 * listeners and dialogs.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.ApiHelper;

import cz.msebera.android.httpclient.Header;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.Random;

import learn.magic.tricks.R;

import categoryclient.CategoryWebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class NewHome extends Fragment {
    /**
     * Assigned in onViewCreated; it stays null if that lookup throws, which is why the scroll
     * listener checks it.
     */
    public FloatingActionButton fabVoice;

    /**
     * loadWebView appends to a copy of this base page, in order, the helper's page params, "&dark"
     * in night mode, and "&prefs=" with the stored plan, so a recreated view loads the same URL.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    /**
     * A new client is created on every loadWebView call, so each retry installs a fresh one.
     */
    CategoryWebViewClient webViewClient;
    WebView webView;
    /**
     * Holds the package-named private preferences, assigned in onViewCreated. The scroll listener
     * and the web client read them, and loadWebView reads the stored plan from them.
     */
    SharedPreferences prefs = null;
    ImageView assistantImageView;
    /**
     * Taken from MainActivity when it holds one, otherwise built in loadWebView. It supplies the
     * page query parameters and the HTTP client.
     */
    ApiHelper apiHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getActivity().getWindow();

        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.BLUE);

        prefs = getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);

        assistantImageView = view.findViewById(R.id.assistantImageView);

        try {
            // The assistant appears only when "showAssistant" is stored as true; a missing key
            // counts as false and hides it.
            if(prefs.getBoolean("showAssistant",false)) {
                assistantImageView.setVisibility(View.VISIBLE);
            } else {
                assistantImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        assistantImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            openAssistant(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        try {
            fabVoice = view.findViewById(R.id.main_fab_voice);

            // Any package name containing "kids" hides the voice button; all other packages show
            // it.
            if (getActivity().getPackageName().contains("kids")) {
                fabVoice.hide();
            } else {
                fabVoice.show();
            }

            fabVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Analytics has its own try block, so a logging failure does not stop the
                        // navigation to search below.
                        Bundle params = new Bundle();
                        params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        params.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics.getInstance(getContext())
                                .logEvent("searchButtonClickHome", params);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        // Search opens in SecondMainActivity with the "searchFragment" extra set
                        // to true.
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // This runs last so that prefs and both listeners are in place before the page loads or
        // the dialog appears.
        loadHomeOrShowDialog(getContext(), view);
    }
    private void loadWebView(View view) {
        try {


            webView = view.findViewById(R.id.newHome_webView);

            try {
                // Hide the search button and the assistant while scrolling down, show them again when scrolling up
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Only vertical change matters; when scrollY equals oldScrollY, as in a
                        // purely horizontal scroll, neither branch runs.
                        if (scrollY > oldScrollY) {
                            try {
                                if(fabVoice!=null) {
                                    fabVoice.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (assistantImageView.getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImageView.startAnimation(animation);

                                    try {
                                        assistantImageView.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (scrollY < oldScrollY) {
                            try {
                                if(fabVoice!=null) {
                                    fabVoice.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The assistant comes back only while the preference is still
                                // true, so a disabled assistant stays hidden when scrolling up.
                                if (prefs.getBoolean("showAssistant", false)) {
                                    assistantImageView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The cast throws when the host is not MainActivity; the catch then builds a new
                // ApiHelper with null extra arguments, as the null branch does.
                apiHelper = ((MainActivity) getActivity()).apiHelper;

                if (apiHelper == null) {
                    apiHelper = new ApiHelper(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new ApiHelper(getActivity(), null, null);
            }

            // Every call builds the URL afresh from the unchanged homeUrl, so repeated loads such
            // as retries do not pile up suffixes.
            String pageUrl = homeUrl + apiHelper.getQueryParams(getActivity());

            try {
                // Masking keeps only the night bits of uiMode; only UI_MODE_NIGHT_YES adds
                // "&dark", so an undefined night mode loads the light page.
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    pageUrl = pageUrl + "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webViewClient = new CategoryWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();

            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // pendingStart is a one-shot flag. The first load after MainActivity sets it uses
                // LOAD_DEFAULT and clears it, while later loads, such as retries or a recreated
                // view, prefer the cache. A host that is not MainActivity lands in the catch and
                // also gets cache-first loading.
                if (((MainActivity) getActivity()).pendingStart) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).pendingStart = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            // A blank or whitespace-only plan adds nothing; otherwise the untrimmed stored value
            // is appended, e.g. plan "abc" makes the URL end in "&prefs=abc".
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {
                pageUrl = pageUrl + "&prefs=" + prefs.getString("prefsPlan", "");
            }
            Log.d("newhomeopen","url: "+pageUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(pageUrl);
            webView.setWebViewClient(webViewClient);


            // This builds a separate request URL for the category list from a string resource,
            // ApiHelper's static versionCode and the helper's extra parameters.
            String profileDataUrl = getString(R.string.homeurl)+"?versionCode="+ApiHelper.versionCode+apiHelper.getExtraParams(getActivity());

            // The request runs asynchronously; the page load above does not wait for it.
            fetchRandomCategory(profileDataUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the main try block, so "newHomeopened" is logged even when building
        // the page failed.
        try {
            Bundle params = new Bundle();
            params.putString("language", (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en")));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    void fetchRandomCategory(String url) {
        try {
            apiHelper.getClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // If the fragment has been detached by the time the response arrives,
                        // getActivity() returns null; the outer catch absorbs the resulting
                        // exception and nothing is saved.
                        SharedPreferences prefs = NewHome.this.getActivity().getSharedPreferences(NewHome.this.getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String responseString = new String(response);
                        JSONArray jsonArray = new JSONArray(responseString);
                        try {
                            int arraySize = jsonArray.length();
                            Random random = new Random();
                            // nextInt(arraySize) picks uniformly from 0 to arraySize - 1, e.g. 0,
                            // 1 or 2 for three elements. For an empty array, nextInt(0) throws and
                            // the fallback's getJSONObject(0) throws too, so the outer catch
                            // leaves the preference unchanged.
                            int randomIndex = random.nextInt(arraySize);
                            JSONObject randomObject = jsonArray.getJSONObject(randomIndex);

                            String category = randomObject.getString("category");

                            prefs.edit().putString("randomCategory", category).apply();
                        } catch(Exception e) {
                            // The fallback also covers a randomly chosen element that has no
                            // "category" key, using the first element instead.
                            JSONObject singleObject = jsonArray.getJSONObject(0);
                            String category = singleObject.getString("category");
                            prefs.edit().putString("randomCategory",category).apply();
                            e.printStackTrace();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A check that throws, for example because the system service is null, returns true, so an
     * error is treated as being online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds, without showing, a dialog that back presses and outside taps cannot dismiss. It
     * returns null if building throws, and the callers' catch blocks absorb the failed show().
     */
    private AlertDialog createRetryDialog(Context context) {
        AlertDialog retryDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.no_connection));
            builder.setMessage(getString(R.string.no_internet));
            builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Retry checks connectivity again: when online it opens the assistant
                        // screen exactly as openAssistant does; when offline it builds and shows a
                        // fresh dialog, because AlertDialog dismisses the tapped one itself.
                        if (isNetworkAvailable(context)) {
                            try {
                                try {
                                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                    intent.putExtra("fromCardView", "fromRemyAssistant");
                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            createRetryDialog(context).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            retryDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retryDialog;
    }
    /**
     * Same offline dialog, except that Retry loads the home page into the given view and Cancel
     * leaves this screen.
     */
    private AlertDialog createRetryDialogForView(Context context,View view) {
        AlertDialog retryDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.no_connection));
            builder.setMessage(getString(R.string.no_internet));
            builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (isNetworkAvailable(context)) {
                            try {
                                // Calling loadWebView again repeats the whole setup on the same
                                // view, including a new client and a new category fetch.
                                loadWebView(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            createRetryDialogForView(context,view).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        // After dismissing, Cancel navigates to newTrackHomeFragment and selects
                        // the matching bottom navigation item, so the bar highlight agrees with
                        // the screen shown.
                        dialog.dismiss();
                        try {
                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);

                            ((BottomNavigationView) ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            retryDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retryDialog;
    }

    /**
     * Opens the assistant screen only when online; offline it shows the retry dialog whose Retry
     * repeats this same check.
     */
    public void openAssistant(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    try {
                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromRemyAssistant");
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                createRetryDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the gate for the page: an offline start shows the dialog, and loadWebView runs only
     * after a later successful Retry.
     */
    public void loadHomeOrShowDialog(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebView(view);
            } else {
                createRetryDialogForView(context,view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
