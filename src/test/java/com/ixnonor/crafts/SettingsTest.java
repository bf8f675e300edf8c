/*
 * Robolectric tests of SettingsActivity, the privacy page it opens, and LanguageActivity. setUp
 * keeps the preferences file named after the package and grants POST_NOTIFICATIONS. Each test
 * opens a screen, clicks a card, and checks both the stored preference and the label read back
 * with text(). Preferences the screen reads when it is created, such as "purchased", must be
 * written before open().
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import learn.magic.tricks.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Granted up front, so the notifications card is tested with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheirCardsAndVersion() {
        SettingsActivity activity = open();
        assertNotNull(activity.findViewById(R.id.darkTheme));
        // The version card shows the app's version name after "Version ".
        assertEquals("Version 1.0", text(activity, R.id.version));
        activity.findViewById(R.id.privacyPolicy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        PrivacyAndTerms page = Robolectric.buildActivity(PrivacyAndTerms.class, privacy).setup().get();
        // The privacy card opens PrivacyAndTerms, whose page text must be the privacy_text string.
        assertEquals(page.getString(R.string.privacy_text), ((TextView) page.findViewById(R.id.pageText)).getText().toString());
    }

    @Test
    public void notificationsCardTurnsNotificationsOffAndOn() {
        SettingsActivity activity = open();
        // With the preference unset, the label starts at notify_on; each click flips both the
        // "notification" preference and the label.
        assertEquals(activity.getString(R.string.notify_on), text(activity, R.id.autoMayarrow));
        activity.findViewById(R.id.autoMay).performClick();
        assertFalse(prefs.getBoolean("notification", true));
        assertEquals(activity.getString(R.string.notify_off), text(activity, R.id.autoMayarrow));
        activity.findViewById(R.id.autoMay).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals(activity.getString(R.string.notify_on), text(activity, R.id.autoMayarrow));
    }

    @Test
    public void themeCardOffersPremiumWithoutAPurchase() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.darkTheme).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Without a purchase, the theme card only shows the premium offer; "themeOfApp" stays
        // unstored (so the default -1 is read) and the label stays "Auto".
        assertEquals(activity.getString(R.string.discovered_premium), shadowOf(offer).getTitle().toString());
        assertEquals(-1, prefs.getInt("themeOfApp", -1));
        assertEquals("Auto", text(activity, R.id.darkThemearrow));
    }

    @Test
    public void themeCardCyclesAutoDarkLightWithAPurchase() {
        // Written before open() so the screen starts as a premium user, shown in RemoveAdsText.
        prefs.edit().putBoolean("purchased", true).apply();
        SettingsActivity activity = open();
        assertEquals(activity.getString(R.string.premium_user), text(activity, R.id.RemoveAdsText));
        activity.findViewById(R.id.darkTheme).performClick();
        // The clicks cycle Auto, Dark (2), Light (1) and back to Auto (-1).
        assertEquals(2, prefs.getInt("themeOfApp", -1));
        assertEquals("Dark", text(activity, R.id.darkThemearrow));
        activity.findViewById(R.id.darkTheme).performClick();
        assertEquals(1, prefs.getInt("themeOfApp", -1));
        assertEquals("Light", text(activity, R.id.darkThemearrow));
        activity.findViewById(R.id.darkTheme).performClick();
        // The default here is 0, so reading -1 proves -1 was stored rather than the key being
        // removed.
        assertEquals(-1, prefs.getInt("themeOfApp", 0));
        assertEquals("Auto", text(activity, R.id.darkThemearrow));
    }

    @Test
    public void chosenLanguageIsStored() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView languages = activity.findViewById(R.id.languageList);
        // The row for French is found by its position in language_codes, so the test assumes the
        // list follows that array's order.
        int french = java.util.Arrays.asList(activity.getResources().getStringArray(R.array.language_codes)).indexOf("fr");
        shadowOf(languages).performItemClick(french);
        // Picking a row stores its code under "languageset" and closes the screen.
        assertEquals("fr", prefs.getString("languageset", "en"));
        assertTrue(activity.isFinishing());
    }
}
