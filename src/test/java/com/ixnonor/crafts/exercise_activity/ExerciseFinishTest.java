/*
 * Tests of ExerciseFinishActivity. finish() stores the figures a workout leaves behind (the day
 * clicked, total seconds and MET sum) and then opens the activity for the pack "Abs". Tests read
 * back the "finishedData" JSON array, count how many of the week's seven day ticks are visible,
 * and check the labels. setUp gives every media source a 300 ms simulated length, so the finish
 * sounds can play on a host with no audio.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.AppTesting;
import com.ixnonor.crafts.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import learn.magic.tricks.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishTest {

    /**
     * One tick view per day of a week, in order; ticked counts the visible ones.
     */
    static final int[] TICKS = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick,
            R.id.dayFiveTick, R.id.daySixTick, R.id.daySevenTick};
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // the host has no audio: the sounds play as a simulated 300 ms clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Opened as the workout screen opens it, after the workout has stored its figures. */
    ExerciseFinishActivity finish(int day, long seconds, float met) {
        // Written through the same preferences file the activity reads, and before it is built,
        // because it uses them at setup.
        prefs.edit().putInt("dateClicked", day).putLong("totalWorkoutTime", seconds).putFloat("metValueSum", met).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseFinishActivity.class).putExtra("pack_name", "Abs");
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
    }

    static int ticked(ExerciseFinishActivity activity) {
        int ticked = 0;
        for (int tick : TICKS) {
            ticked += activity.findViewById(tick).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return ticked;
    }

    static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstFinishRecordsItAndTicksTheDaysOfWeekOne() throws Exception {
        // Day 3 with 125 s and a MET sum of 41.6: 125 s shows as "2" with "Min Total", 41.6 rounds
        // to "42", and the first three ticks of week 1 show while dayThreeText is hidden.
        ExerciseFinishActivity activity = finish(3, 125, 41.6f);
        JSONArray finished = new JSONArray(prefs.getString("finishedData", ""));
        assertEquals(1, finished.length());
        assertEquals("Abs", finished.getJSONObject(0).getString("finishCatName"));
        assertEquals(3, finished.getJSONObject(0).getInt("finishDay"));
        assertEquals(3, ticked(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.dayThreeText).getVisibility());
        assertEquals("Abs week 1", text(activity, R.id.textViewPack));
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));
        assertEquals("42", text(activity, R.id.caloriesBurned));
    }

    @Test
    public void laterFinishReplacesTheEarlierDayAndNamesTheWeek() throws Exception {
        // The stored Abs entry for day 3 must be replaced, not joined by a new entry, while the
        // Legs entry keeps its place.
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Legs\",\"finishDay\":12},"
                + "{\"finishCatName\":\"Abs\",\"finishDay\":3}]").apply();
        // Day 10 falls in week 2 and is its third day, so three ticks show. 45 s is under a
        // minute, so the total stays in seconds with "Sec Total".
        ExerciseFinishActivity activity = finish(10, 45, 3.2f);
        JSONArray finished = new JSONArray(prefs.getString("finishedData", ""));
        assertEquals(2, finished.length());
        assertEquals("Legs", finished.getJSONObject(0).getString("finishCatName"));
        assertEquals(10, finished.getJSONObject(1).getInt("finishDay"));
        assertEquals(3, ticked(activity));
        assertEquals("Abs week 2", text(activity, R.id.textViewPack));
        assertEquals("45", text(activity, R.id.totalWorkoutTime));
        assertEquals("Sec Total", text(activity, R.id.minTotal));
    }

    @Test
    public void doneOpensMainActivity() {
        ExerciseFinishActivity activity = finish(1, 30, 1f);
        // Done opens MainActivity with fromNotification set to true.
        activity.findViewById(R.id.doneCardView).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void shareSendsTheScreenImageAndSoDoesAStorageGrant() throws Exception {
        ExerciseFinishActivity activity = finish(1, 30, 1f);
        activity.findViewById(R.id.shareCardView).performClick();
        // Sharing asks for no permission on this version; the share intent's text must end with
        // the store details id of this package.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Intent share = AppTesting.sharedImage(activity);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=learn.magic.tricks"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareCardView).getVisibility());

        // the grant that the storage dialog of older versions hands back
        activity.onRequestPermissionsResult(12, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A storage grant coming back with request code 12 must also lead to a shared image.
        AppTesting.sharedImage(activity);
    }
}
