/*
 * Robolectric tests of CommunityActivity: each opens it, idles the main looper and checks which
 * page its WebView loads, whether the premium dialog appears, how the page's client routes links
 * and what happens offline. The tests seed and read the app's package-named preferences, which
 * hold the opening count and the flags these cases turn on.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import learn.magic.tricks.R;
import premium.PremiumDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The package name as file name and private mode give the store whose counts and flags the
        // activity reads and writes.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    static CommunityActivity open() {
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // Idling lets work the activity posted during setup run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static WebView webView(CommunityActivity activity) {
        return activity.findViewById(R.id.community_webView);
    }

    @Test
    public void categoryPageOffersPremiumOnTheFirstOpeningOnly() {
        CommunityActivity first = open();
        assertEquals("file:///android_asset/milanCategory/index.html?" + HomeTest.PARAMS,
                shadowOf(webView(first)).getLastLoadedUrl());
        // The first opening shows a PremiumDialog and counts the opening as 1.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PremiumDialog && offer.isShowing());
        assertEquals(1, prefs.getInt("hotAndNewOpenCount", 0));

        offer.findViewById(R.id.premiumButton).performClick();
        Intent premium = shadowOf(first).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        // The button leads to OnBoardingMainActivity with "fromCardView" as that extra's value,
        // which opens its premium page.
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));

        // Clearing the recorded dialogs makes the null check below see only the second opening,
        // which shows no offer and counts 2.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, prefs.getInt("hotAndNewOpenCount", 0));
    }

    @Test
    public void purchaseFlagsMeanNoOffer() {
        // With this flag set the activity shows no offer.
        prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void communityPageOpensArticleLinksAndKeepsOthers() {
        // This flag makes the activity load the onboarding home page instead of the category page.
        prefs.edit().putBoolean("showCommunity", true).apply();
        CommunityActivity activity = open();
        WebView page = webView(activity);
        assertEquals("file:///android_asset/onboarding/home.html?" + HomeTest.PARAMS, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link without "article" returns false, so the WebView loads it itself and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/onboarding/home.html#top"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An article link returns true and opens SecondMainActivity on its last path segment, 103.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://articles.example/article/103"));
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("103", article.getStringExtra("id"));
    }

    @Test
    public void offlineShowsTheRetryDialogAndLoadsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, ApiHelper.isNetworkAvailable reports false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CommunityActivity activity = open();
        assertEquals(context.getString(R.string.no_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Offline, the alert titled no_connection shows and the WebView has loaded no URL.
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
