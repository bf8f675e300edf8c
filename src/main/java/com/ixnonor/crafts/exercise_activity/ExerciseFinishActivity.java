/*
 * Shows the screen at the end of a workout pack: it records the finished day in shared
 * preferences, shows the stored totals and the week's progress, and celebrates with confetti and
 * sound. onCreate runs once in a fixed order. It reads the pack name from the intent, rewrites the
 * "finishedData" JSON array, fills the views, and then starts confetti, applause and a delayed
 * clip. The share button goes through a storage-permission check on API 23 to 28, or straight to
 * shareScreenshot. That method captures finishLayout into a JPEG in the external cache and offers
 * it through a FileProvider URI. Playback state is shared through the mediaPlayer field and the
 * handler, which onStop and onDestroy clean up.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import learn.magic.tricks.R;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {
    KonfettiView konfettiView;
    TextToSpeech textToSpeech;
    CardView doneCardView,shareCardView;
    RelativeLayout finishLayout;
    SharedPreferences prefs;
    /**
     * Parallel to languageLocales: the code at index i picks the locale at index i, so both arrays
     * must keep the same length and order. Languages not listed fall back to Locale.UK in onInit.
     */
    String[] supportedLanguages = {"fr","de","es","it","pt","id","tr","th","ru","ja"};
    Locale[] languageLocales = {
            Locale.FRENCH,
            Locale.GERMAN,
            Locale.US,
            Locale.ITALIAN,
            Locale.US,
            Locale.US,
            Locale.US,
            Locale.US,
            Locale.UK,
            Locale.JAPANESE};
    /**
     * Holds the applause player first and then the day-end player, so only the second one is
     * reachable from onStop and onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Set from the "pack_name" extra in onCreate and may be null if the extra is missing.
     */
    String packName = "";
    /**
     * Built in a field initializer while the activity is created on the main thread, so posted
     * runnables run on the main looper.
     */
    Handler handler = new Handler();
    /**
     * Renders the view's background, or white if it has none, and then the view itself into a new
     * ARGB_8888 bitmap the size of the view's current layout.
     */
    public static Bitmap captureView(View v) {
        // Bitmap.createBitmap throws on a zero width or height, for example before layout;
        // shareScreenshot's outer catch absorbs that.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);

        return b;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is cosmetic, so any failure here is printed and the screen still
        // loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }catch (Exception em){
            em.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");
        TextView textViewPack = findViewById(R.id.textViewPack);
        if (packName!=null)
            textViewPack.setText(packName);
        try {
            // Every finish is stored as {"finishCatName", "finishDay"} in one JSON array string;
            // an empty or missing preference starts a new array.
            String finishedData = prefs.getString("finishedData", "");
            JSONObject finishedObj = new JSONObject();
            JSONArray finishedArr;
            if (!finishedData.equals(""))
                finishedArr = new JSONArray(finishedData);
            else
                finishedArr = new JSONArray();
            // Only the first entry whose name contains packName as a substring is looked at, and
            // the loop then breaks. Removing inside the loop is therefore safe, since no later
            // index is read.
            for (int i=0;i<finishedArr.length();i++){
                if (finishedArr.getJSONObject(i).has("finishCatName")){
                    if (finishedArr.getJSONObject(i).getString("finishCatName").contains(packName)){
                        int day = finishedArr.getJSONObject(i).getInt("finishDay");
                        // Example: stored [{A,3}] with dateClicked 4 removes {A,3} and ends as
                        // [{A,4}]. With dateClicked 2 the old entry stays and [{A,3},{A,2}]
                        // results, so one pack can hold several entries.
                        if (day < prefs.getInt("dateClicked",555)){
                            finishedArr.remove(i);
                        }
                        break;
                    }
                }
            }
            // The current finish is always appended, whatever the loop did, with dateClicked
            // defaulting to 0 when unset.
            finishedObj.put("finishCatName",packName);
            finishedObj.put("finishDay",prefs.getInt("dateClicked",0));
            finishedArr.put(finishedArr.length(),finishedObj);
            // apply writes asynchronously, but the in-memory preferences already hold the new
            // string when the tick scan below reads it.
            prefs.edit().putString("finishedData",finishedArr.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }
        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0) + " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));
        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotalText = findViewById(R.id.minTotal);
        TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);
        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);
        // Calorie and time totals are shown only when the device language is English.
        if(!Locale.getDefault().getLanguage().equals("en"))
        {
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }
        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward with this intent and the activities above it are finished.
                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // On API 23 to 28, sharing starts only if the permission is already granted.
                    // Otherwise this tap requests it, with request code 12, and a grant shares in
                    // onRequestPermissionsResult. From API 29 the legacy permission can no longer
                    // be granted there, and the app's external cache needs none.
                    if (ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        ActivityCompat.requestPermissions(ExerciseFinishActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    }else{
                        shareScreenshot();
                    }
                }else{
                    shareScreenshot();
                }
            }
        });
        try {
            // Values below 60 are shown as seconds. Above that, integer division gives whole
            // minutes, so 125 shows "2" with the "Min" label.
            if (prefs.getLong("totalWorkoutTime",0) < 60){
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime",0) + "");
                minTotalText.setText("Sec " + getResources().getString(R.string.total));
            }else {
                long longVal = prefs.getLong("totalWorkoutTime", 0);
                long minutes = longVal / 60;
                totalWorkoutTime.setText("" + minutes);
                minTotalText.setText("Min " + getResources().getString(R.string.total));
            }
            // Math.round on the float sum rounds to the nearest whole number, so 12.5 shows 13.
            caloriesBurned.setText("" + Math.round(prefs.getFloat("metValueSum", 0)));
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
        konfettiView = findViewById(R.id.viewKonfetti);
        // onInit runs later on a callback, after onCreate has returned, and sets the language
        // before it checks whether init succeeded.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(Arrays.asList(supportedLanguages).contains(Locale.getDefault().getLanguage()))
                    textToSpeech.setLanguage(languageLocales[Arrays.asList(supportedLanguages).indexOf(Locale.getDefault().getLanguage())]);
                else
                    textToSpeech.setLanguage(Locale.UK);
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {

                        }

                        @Override
                        public void onError(String utteranceId) {

                        }
                    });
                }
            }
        });
        TextView dayOneText = findViewById(R.id.dayOneText);
        TextView dayTwoText = findViewById(R.id.dayTwoText);
        TextView dayThreeText = findViewById(R.id.dayThreeText);
        TextView dayFourText = findViewById(R.id.dayFourText);
        TextView dayFiveText = findViewById(R.id.dayFiveText);
        TextView daySixText = findViewById(R.id.daySixText);
        TextView daySevenText = findViewById(R.id.daySevenText);
        ImageView dayOneTick = findViewById(R.id.dayOneTick);
        ImageView dayTwoTick = findViewById(R.id.dayTwoTick);
        ImageView dayThreeTick = findViewById(R.id.dayThreeTick);
        ImageView dayFourTick = findViewById(R.id.dayFourTick);
        ImageView dayFiveTick = findViewById(R.id.dayFiveTick);
        ImageView daySixTick = findViewById(R.id.daySixTick);
        ImageView daySevenTick = findViewById(R.id.daySevenTick);
        try {
            // Finds the highest finishDay among entries whose name equals packName exactly, unlike
            // the substring match above. An entry without "finishCatName" throws here, and the
            // catch below skips the ticks and the week label.
            if(!prefs.getString("finishedData","").equals("")){
                JSONArray finishedArr = new JSONArray(prefs.getString("finishedData",""));
                int day = 1;
                for (int i=0;i<finishedArr.length();i++){
                    if(finishedArr.getJSONObject(i).getString("finishCatName").equals(packName)){
                        // finishDay + 1 > day means finishDay >= day, so day ends as the largest
                        // stored day but never below 1. With days 3 and 9 it ends at 9; with only
                        // day 0 it stays 1.
                        if ((finishedArr.getJSONObject(i).getInt("finishDay")+1) > day){
                            day = finishedArr.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }
                // tick off the finished days of the current week
                switch (day%7){
                    // Because day is at least 1, day%7 is 0 to 6 and each value has a case. A
                    // multiple of 7 ticks all seven days, and n from 1 to 6 ticks the first n. Day
                    // 9 gives 2, so two ticks.
                    case 0:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySevenText.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                }
                // Replaces the plain pack name set earlier with the name plus a week number.
                if (packName != null) {
                    // Integer division, so days 1 to 7 give week 1 and day 9 gives week 2.
                    int week = ((day - 1) / 7) + 1;
                    textViewPack.setText(packName + " week " + week);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Streams rectangles and circles in three colours from a line just above the top edge, 50
        // px beyond each side. It emits 300 per second for 3000 ms, and each piece fades out after
        // up to 3000 ms.
        konfettiView.build()
                .addColors(getResources().getColor(R.color.pop_up_color_one),getResources().getColor(R.color.pop_up_color_two),getResources().getColor(R.color.pop_up_color_three))
                .setDirection(200, 359)
                .setSpeed(3f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3000L);
        // Applause starts at once; the day-end clip is queued below.
        mediaPlayer = MediaPlayer.create(this, R.raw.applause);
        // The field moves on to the day-end player below, so the applause player releases itself.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
        // pick a random day-end clip to play after the applause
        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2, one per day-end clip.
        int randomTry = rand.nextInt(3);
        int resInt;
        switch (randomTry){
            case 0:
                resInt = R.raw.day_end1;
                break;
            case 1:
                resInt = R.raw.day_end2;
                break;
            case 2:
                resInt = R.raw.day_end3;
                break;
            default:
                resInt = R.raw.day_end1;
        }
        // From here the field holds the day-end player, and it starts 6300 ms later. The applause
        // player is no longer held by any field, so onStop and onDestroy stop only the day-end
        // clip, and onDestroy releases it.
        mediaPlayer = MediaPlayer.create(this, resInt);
        // The runnable reads the field when it runs, which by then holds the day-end player.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        }, 6300);
    }
    @Override
    protected void onDestroy() {
        // MediaPlayer.stop throws IllegalStateException in states where stopping is not allowed,
        // so a failure here must not skip the release below.
        try{
            if (mediaPlayer!=null)
                mediaPlayer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The delayed start must not reach the released player, and the speech engine is unbound.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer!=null)
            mediaPlayer.release();
        textToSpeech.shutdown();
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        // Only stops playback when the screen is hidden; releasing the player and clearing the
        // handler are left to onDestroy.
        try{
            if (mediaPlayer!=null)
                mediaPlayer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shares only for the share button's request code 12 with the first permission granted; a
        // denial or an empty result does nothing.
        if (requestCode == 12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            shareScreenshot();
    }
    /**
     * Hides the buttons, captures finishLayout, writes it as a JPEG and opens a share chooser,
     * then shows the buttons again. Each failing step is caught, so the buttons are restored in
     * every case.
     */
    public void shareScreenshot(){
        try {
            // INVISIBLE keeps the buttons' space, so the layout is unchanged and the capture right
            // after leaves them out.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // create bitmap screen capture
            Bitmap bitmap = captureView(finishLayout);
            // The same file in the app's external cache is overwritten on every share.
            File imagePath = new File(getExternalCacheDir(), "my_images/");
            imagePath.mkdirs();
            File file = new File(imagePath, "Image_123.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (bitmap != null) {
                    // JPEG at quality 100. The stream is flushed and closed only on this path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                fos.flush();
                fos.close();
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                // A write failure is only logged; the share below still runs with whatever file
                // exists.
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }try {
                // The message is take_a_look_at, app_name and link_start joined by spaces. The
                // package name follows link_start with no space.
                String strShareMessage = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                strShareMessage = strShareMessage + " " + getResources().getString(
                        R.string.link_start);
                strShareMessage = strShareMessage + getPackageName();

                // The authority must match a FileProvider declared for this app whose paths cover
                // the cache folder; otherwise getUriForFile throws and the outer catch skips
                // sharing.
                Uri downloadedImageUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".my.package.name.provider", file);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                // Gives the chosen receiving app temporary read access to the content URI.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, downloadedImageUri);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            // Runs after the chooser has been started, or after any caught failure, so the finish
            // screen always gets its buttons back.
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
