/*
 * Displays a bundled HTML page in a WebView, choosing the community home page or the category
 * index from the stored showCommunity flag. onViewCreated opens the SharedPreferences and sets the
 * base URL. loadOrShowDialog then either calls loadWebView or, when offline, shows a retry dialog
 * that repeats the same check. loadWebView appends query parameters from an ApiHelper and a
 * dark-mode marker, loads the page, counts opens to decide whether to offer premium, logs an
 * analytics event and attaches the WebViewClient that matches the chosen page. prefs is shared
 * state and must be set before loadWebView runs.
 */
package com.ixnonor.crafts.fragment.community;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.ApiHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import communityclient.CommunityWebViewClient;

import categoryclient.CategoryWebViewClient;

import learn.magic.tricks.R;

import premium.PremiumDialog;

public class CommunityFragment extends Fragment {
    /**
     * Builds the dialog without showing it. It is non-cancelable, so the user must pick a button.
     * Retry re-runs the network check and either loads the page or builds and shows a fresh
     * dialog. Cancel dismisses the dialog and sends a back press to the host activity. Returns
     * null if building throws.
     */
    private AlertDialog showNoConnectionDialog(Context context, View view){
        AlertDialog noConnectionDialog;
        try{
             noConnectionDialog= new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                if(isNetworkAvailable(context)){
                                    loadWebView(view);
                                }
                                else{
                                    showNoConnectionDialog(context,view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                dialog.dismiss();
                                try{
                                    getActivity().onBackPressed();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

            return noConnectionDialog;
        }
        catch (Exception e){
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community,container,false);
    }

    /**
     * Default base URL, which onViewCreated replaces before any load. loadWebView appends to
     * whatever value this holds, and the trailing "?" lets the appended parameters form the query
     * string.
     */
    String url = "file:///android_asset/onboarding/home.html?";
    WebView webView;
    @Override
    public void onResume() {
        super.onResume();
    }

    ApiHelper apiHelper;
    SharedPreferences prefs = null;


    /**
     * Reports whether an active network exists and is connected. Missing network info counts as
     * offline, but any exception during the lookup counts as online, so loading still goes ahead.
     */
    public boolean isNetworkAvailable(Context context){
        boolean b = true;
        try{
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                b = true;
            }
            else {
                b = false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            b = true;
        }

        return b;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(View view){
        try{
            webView = view.findViewById(R.id.community_webView);



            try{
                // Reuses the ApiHelper owned by MainActivity. Under CommunityActivity this cast
                // throws ClassCastException; that case, or a null field, falls back to a newly
                // created ApiHelper.
                apiHelper = ((MainActivity)getActivity()).apiHelper;
                if(null == apiHelper)
                    apiHelper = new ApiHelper(getActivity(), null, null);
            }
            catch (Exception e)
            {
                apiHelper = new ApiHelper(getActivity(), null, null);
            }
            url = url+apiHelper.getUrlParams(getActivity());

            try{
                // Masking uiMode keeps only the night bits, so only UI_MODE_NIGHT_YES appends
                // "&android&dark"; NO and UNDEFINED leave the URL unchanged.
                int nightModeFlags = getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url+="&android&dark";
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            }catch (Exception e){e.printStackTrace();}
            // Serves cached resources when they exist, even if expired, and goes to the network
            // only otherwise.
            try{webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);}catch (Exception e){webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);e.printStackTrace();}
            Log.d("communityurl","url: "+url);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);

            // prefs must already be set by onViewCreated; a counter that was never stored reads as
            // 0.
            int hot_and_new_open_count = prefs.getInt("hotAndNewOpenCount",0);
            boolean purchased = prefs.getBoolean("purchased",false);
            boolean monthlySubscribed = prefs.getBoolean("monthlySubscribed",false);
            boolean sixMonthSubscribed = prefs.getBoolean("sixMonthSubscribed",false);
            boolean ConsumablePremiumFullApp = prefs.getBoolean("ConsumablePremiumFullApp",false);

            // Offer premium on every third open to users without a purchase or subscription
            if(!purchased && !monthlySubscribed && !sixMonthSubscribed && !ConsumablePremiumFullApp && hot_and_new_open_count%3==0){
                try{
                    // The display width in pixels is passed to PremiumDialog. Any failure here
                    // only skips the offer, and the page stays loaded.
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(displayMetrics);

                    int width = displayMetrics.widthPixels;

                    Dialog premiumDialog = new PremiumDialog(getContext(),getActivity(),width);
                    premiumDialog.create();
                    premiumDialog.show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The count is incremented after the check, so stored values run 0, 1, 2, 3 and so on.
            // The dialog appears when the value read is 0, 3 or 6, meaning the first open and
            // every third one after it, for users with none of the four flags set. apply() writes
            // asynchronously.
            hot_and_new_open_count+=1;
            prefs.edit().putInt("hotAndNewOpenCount",hot_and_new_open_count).apply();

            // This is the same flag that chose the page in onViewCreated. The community page
            // therefore gets CommunityWebViewClient and the category page gets
            // CategoryWebViewClient, each with its own analytics event name.
            if(prefs.getBoolean("showCommunity",false))
            {

                try {
                    Bundle b = new Bundle();
                    // The language comes from the same package-named preferences file as prefs and
                    // defaults to "en" when unset. Logging failures are caught, so the client
                    // below is still attached.
                    b.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("communityfragmentopened", b);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                webView.setWebViewClient(new CommunityWebViewClient(getActivity(),getActivity(),prefs));


            }
            else{

                try {
                    Bundle b = new Bundle();
                    b.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("MilanCategoryPageOpened", b);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                webView.setWebViewClient(new CategoryWebViewClient(getActivity(),getActivity(),prefs));
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Entry point for a load: runs the connectivity check once, then either loads the WebView or
     * shows the no-connection dialog.
     */
    public void loadOrShowDialog(Context context,View view){
        try{
            if(isNetworkAvailable(context)){
                loadWebView(view);
            }
            else{
                showNoConnectionDialog(context,view).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Must run before loadOrShowDialog, because loadWebView reads its counters and flags from
        // prefs.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        // An absent showCommunity flag counts as false and selects the category index page.
        if(!prefs.getBoolean("showCommunity",false))
        {
            url = "file:///android_asset/milanCategory/index.html?";
        }
        else
        {
            url = "file:///android_asset/onboarding/home.html?";
        }
        loadOrShowDialog(getContext(),view);




    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



}
