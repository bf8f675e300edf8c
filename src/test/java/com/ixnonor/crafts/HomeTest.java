/*
 * Robolectric tests of the launch path, the home tab of MainActivity, search, and the URL
 * parameters built by ApiHelper. Before each test, setUp starts the local ContentServer and keeps
 * the preferences file named after the package, the file whose keys these tests write and read.
 * startMain builds MainActivity and drains the main looper so work posted during setup has run
 * before anything is checked. homeUrl reads the last URL the home WebView was asked to load.
 * Preferences such as the plan or the language have to be written before startMain or the
 * ApiHelper call, so they show up in the URL.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import helper.ApiHelper;
import learn.magic.tricks.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Expected query for language en, this package and version code 1; tests compare whole
     * strings, so the key order here has to match what the app builds.
     */
    static final String PARAMS = "lang=en&package=learn.magic.tricks&versionCode=1";
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so requests made during setup have a server to
        // reach.
        ContentServer.start();
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs everything queued on the main thread, so tests see the state after setup's posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String homeUrl(MainActivity main) {
        // Reads the home WebView's shadow rather than the page, so it reports the requested URL
        // even though nothing is rendered.
        return shadowOf((WebView) main.findViewById(R.id.newHome_webView)).getLastLoadedUrl();
    }

    @Test
    public void launcherStartsTheHomeTab() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen finishes itself, and the intent it started is handed on to startMain
        // so any extras reach MainActivity.
        assertTrue(splash.isFinishing());
        MainActivity main = startMain(shadowOf(splash).getNextStartedActivity());
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS, homeUrl(main));
        assertFalse(main.pendingStart);
        assertTrue(main.tagList.contains("Origami"));
    }

    @Test
    public void settingsMenuItemOpensSettings() {
        MainActivity main = startMain(null);
        Menu menu = shadowOf(main).getOptionsMenu();
        // The settings entry is expected at index 0 of the options menu; performIdentifierAction
        // returns true only when the item is handled.
        assertEquals(main.getString(R.string.settings), menu.getItem(0).getTitle().toString());
        assertTrue(menu.performIdentifierAction(menu.getItem(0).getItemId(), 0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "night")
    public void homeUrlAddsDarkAndTheStoredPlan() {
        // Written before startMain so the URL built at setup picks it up. With the night qualifier
        // the URL is PARAMS followed by "&dark" and then "&prefs=keto".
        prefs.edit().putString("prefsPlan", "keto").apply();
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS + "&dark&prefs=keto",
                homeUrl(startMain(null)));
    }

    @Test
    public void backOnTheHomeTabLoadsTheSameUrl() {
        MainActivity main = startMain(null);
        ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
        // Lets the tab switch finish before back is pressed; without it the back press would act
        // on the home tab.
        shadowOf(Looper.getMainLooper()).idle();
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the second tab returns to newHome, and the WebView's last URL is still the
        // plain home URL with no extra parameters.
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS, homeUrl(main));
    }

    @Test
    public void homeResponseStoresOneOfItsCategories() {
        startMain(null);
        // The stored randomCategory has to be one of these four slugs; which one may differ from
        // run to run.
        assertTrue(Arrays.asList("origami", "knitting", "magic-tricks", "card-making")
                .contains(prefs.getString("randomCategory", null)));
    }

    @Test
    public void notificationLinkToAnArticleOpensIt() {
        // A notification tap arrives at the splash screen with the article link and notifyID 7;
        // the splash screen must pass notifyID on to MainActivity.
        Intent launch = new Intent().putExtra("link", "https://articles.example/article/102").putExtra("notifyID", 7);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(7, toMain.getIntExtra("notifyID", 0));
        // MainActivity turns the article link into a SecondMainActivity start whose id extra is
        // the link's last path segment, "102".
        Intent opened = shadowOf(startMain(toMain)).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", opened.getStringExtra("id"));
    }

    @Test
    public void searchFindsTagsIgnoringCase() {
        MainActivity main = startMain(null);
        // The voice button starts an intent carrying searchFragment=true, which is then fed to
        // SecondMainActivity to open the search screen.
        main.findViewById(R.id.main_fab_voice).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertTrue(search.getBooleanExtra("searchFragment", false));
        SecondMainActivity second = Robolectric.buildActivity(SecondMainActivity.class, search).setup().get();
        RecyclerView results = second.findViewById(R.id.recyclerView);
        // With the search box still empty, every tag is listed.
        assertEquals(second.tagList.size(), results.getAdapter().getItemCount());

        ((EditText) second.findViewById(R.id.search_box)).setText("CARD");
        // "CARD" leaves two matches even though tags are written in other cases, so the filter has
        // to ignore case; results update as soon as the text changes.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(View.GONE, second.findViewById(R.id.noresults).getVisibility());
        ((EditText) second.findViewById(R.id.search_box)).setText("no such craft");
        // Text that matches nothing empties the adapter and shows the noresults view.
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, second.findViewById(R.id.noresults).getVisibility());
    }

    @Test
    public void offlineRetryDialogCancelGoesToTheCommunityTab() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, setup shows a dialog titled no_connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = startMain(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // The negative button moves navigation to newTrackHomeFragment, and the bottom bar's
        // selected item follows it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }

    @Test
    public void helperParamsCarryTheStoredLanguageAndOfflineSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored "languageset" of "fr" replaces the default lang=en at the front of every
        // parameter string.
        prefs.edit().putString("languageset", "fr").apply();
        // Only the parameter methods and the static network check are used here, so the other two
        // constructor arguments are left null.
        ApiHelper helper = new ApiHelper(context, null, null);
        String params = "lang=fr&package=learn.magic.tricks&versionCode=1";
        assertEquals(params, helper.getUrlParams(context));
        // The three getters return the same string bare, prefixed with "?" for a first query, and
        // prefixed with "&" to extend an existing one.
        assertEquals("?" + params, helper.getQueryParams(context));
        assertEquals("&" + params, helper.getExtraParams(context));

        assertTrue(ApiHelper.isNetworkAvailable(context, true));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The second argument decides whether going offline shows the no_internet toast. The false
        // call has to be checked before the true one, because showedToast looks at every toast
        // shown so far.
        assertFalse(ApiHelper.isNetworkAvailable(context, false));
        assertFalse(ShadowToast.showedToast(context.getString(R.string.no_internet)));
        assertFalse(ApiHelper.isNetworkAvailable(context, true));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.no_internet)));
    }
}
