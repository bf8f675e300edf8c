/*
 * Posts a picture notification for a category as a background WorkManager job. doWork reads three
 * input values, checks the notification permission, and passes them to showNotification.
 * showNotification builds a tap intent to MainActivity that carries a category link, creates the
 * channel on API 26 and above, then asks Glide for the image. It blocks the worker thread on a
 * latch until a Glide callback releases it. The notification is built and posted only inside the
 * image-ready callback, and the work reports success in every case.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.concurrent.CountDownLatch;

import learn.magic.tricks.R;

public class CategoryNotification extends Worker {
    public CategoryNotification(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
        Log.d("categoryNotification","in constructor");
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("categoryNotification","in do work");
        // These keys must match the ones the enqueuing code puts into the input Data; a missing
        // key gives null here.
        String category = getInputData().getString("category");
        String shortDescription = getInputData().getString("short_description");
        String imgurl = getInputData().getString("imgurl");
        // When the permission is not granted nothing is shown, yet the work still returns success
        // and is not retried.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            showNotification(getApplicationContext(),category, shortDescription, imgurl);
        }
        // showNotification waits for the image load, so the work ends after the notification is
        // posted.
        return Result.success();
    }
    private void showNotification(Context context, String category, String shortDescription, String imgUrl) {
        try {
            Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // The category is appended as is to a fixed base link, which MainActivity receives as
            // the "link" extra.
            String link = "http://content.example/category/" + category;

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("link", link);
            // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity that is already on top of
            // its task, delivering the intent to onNewIntent instead of stacking a second
            // instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The request code is fixed and FLAG_UPDATE_CURRENT is set, so each run overwrites the
            // extras of the same PendingIntent. FLAG_IMMUTABLE supplies the mutability flag that
            // apps targeting API 31 and above must specify.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    100,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists has no effect. This id string must equal
                // the one given to the builder below, or the notification is not shown on API 26
                // and above.
                NotificationChannel notificationChannel = new NotificationChannel("16969", "Video Reminder", NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The launcher artwork becomes the collapsed large icon; the downloaded image appears
            // only in the expanded big-picture style.
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher1);



            // The notification is only shown once the image has been loaded
            if (imgUrl != null && !imgUrl.isEmpty()) {
                // With a count of one, whichever callback fires first (ready, failed or cleared)
                // releases the waiting worker thread.
                CountDownLatch loadEnded = new CountDownLatch(1);
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(imgUrl)
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // A load that is cleared without a result also releases the latch,
                                // so the worker thread is not left waiting.
                                loadEnded.countDown();
                            }
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // A failed load releases the latch without posting anything.
                                loadEnded.countDown();
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                try {
                                    NotificationCompat.Builder builder =
                                            new NotificationCompat.Builder(context, "16969")
                                                    .setSmallIcon(R.drawable.video_player_ic)
                                                    .setContentTitle(category)
                                                    .setContentText(shortDescription)
                                                    .setLargeIcon(largeIcon)
                                                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                                                    .setAutoCancel(true)
                                                    .setSound(notificationSoundURI)
                                                    .setContentIntent(pendingIntent)
                                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                                    // Because the notification id is fixed, each newly posted
                                    // notification replaces the previous one from this worker
                                    // instead of adding another.
                                    notificationManager.notify(169, builder.build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This sits after the try block, so the latch is released even if
                                // building or posting the notification throws.
                                loadEnded.countDown();
                            }
                        });
                // The callbacks come on the main thread; the worker's own thread waits for them.
                loadEnded.await();
            }
            // This is logged after the image load has ended.
            Log.d("enterLastPage","notification endgame");
        } catch (Exception e) {
            // Any exception ends up here and is only logged, including an InterruptedException
            // from await, so doWork still returns success.
            Log.d("enterLastPage","notification error: "+e.getMessage());
            e.printStackTrace();
        }
    }

}
