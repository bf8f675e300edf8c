/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * stores each raw payload, then passes a message to showNotification only if it carries a "link"
 * data key, the user's "notification" preference is on and the notification permission is granted.
 * showNotification reads title, body, id, channel and an optional image URL from the message, and
 * builds a tap intent that opens SplashScreen with the link. It posts either a plain notification
 * at once or, when an image URL is present, one from an asynchronous Glide callback. It then logs
 * a "notificationShown" analytics event.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import learn.magic.tricks.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the bitmap from the most recent Glide load. It is an instance field, so each
     * image-bearing message overwrites it before the null checks in onResourceReady read it.
     */
    Bitmap largeIcon = null;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> notifydata = remoteMessage.getData();

            // Defaults to true, so a missing or unreadable preference still lets notifications
            // through.
            boolean notification = true;
            try {
                notification = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Saves every incoming payload's map string under "notifyreceive", replacing the
                // previous one, before any filtering, so messages that are never shown are
                // recorded too.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Only messages with a "link" key are displayed. A message without one is stored above
            // and otherwise dropped.
            if (notifydata.containsKey("link") && notification) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The preference is read a second time here, so both this check and the flag
                    // above must be true.
                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true)) {
                        showNotification(remoteMessage);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showNotification(RemoteMessage remoteMessage) {
        try {
            Map<String, String> notifydata = remoteMessage.getData();
            try {
                Log.e("datanotify", notifydata + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String title = "";
            String body = "";
            // A notification block takes precedence over the data map for title and body. getTitle
            // may return null, which is then passed on as the title.
            if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
                // A block without a body leaves body "", as a data message without one does.
                if (remoteMessage.getNotification().getBody() != null)
                    body = remoteMessage.getNotification().getBody();
            } else {
                try {
                    // A missing "title" key makes get return null, and the resulting exception is
                    // caught, leaving the title as "".
                    title = notifydata.get("title").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    body = notifydata.get("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String link = "";
            try {
                link = notifydata.get("link").toString();
                // Percent-decodes the link, for example "a%2Fb" becomes "a/b". A malformed escape
                // throws and is caught, and link then keeps the undecoded text.
                link = URLDecoder.decode(link);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int notifyID = 0;
            try {
                if (notifydata.containsKey("id")) {
                    // A non-numeric id such as "abc" throws NumberFormatException, leaving
                    // notifyID at 0 so that a generated id is used instead.
                    notifyID = Integer.parseInt(notifydata.get("id").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A zero or negative id, whether explicit or left by a parse failure, is replaced with
            // a time-based id.
            if (notifyID <= 0) {
                try {
                    notifyID = createNotificationId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Boolean displayTitle = false;
            try {
                if (notifydata.get("displaytitle") != null) {
                    String getDisplay = notifydata.get("displaytitle").toString();
                    // Only the exact string "1" turns on the title in the large layout. Values
                    // such as "true" or "yes" leave it off.
                    if (getDisplay.equals("1")) {
                        displayTitle = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String CHANNEL_ID = "Others";

            try {
                // Any link containing the substring "article" anywhere goes to the BeautyTips
                // channel. All other links, including an empty one, use Others.
                if (link.contains("article")) {
                    CHANNEL_ID = "BeautyTips";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            RemoteViews bigRemoteViews;
            // One-element arrays let the anonymous Glide callback reassign the builder and small
            // view, since the locals it captures must be effectively final.
            RemoteViews[] smallRemoteViews = new RemoteViews[1];
            Uri defaultSoundUri;
            NotificationCompat.Builder[] mBuilder;
            PendingIntent pendingIntent;

            try {
                final Intent intent = new Intent(this, SplashScreen.class);

                intent.putExtra("link", link);
                intent.putExtra("notifyID", notifyID);//notification id
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//intent flags
                // The request code is the current time masked to its low 28 bits, which always
                // gives a non-negative int. Two notifications created in different milliseconds
                // therefore get separate PendingIntents, instead of FLAG_UPDATE_CURRENT
                // overwriting the earlier one's link and id extras.
                pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffffL), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mBuilder = new NotificationCompat.Builder[1];


                String packageName = this.getPackageName();
                bigRemoteViews = new RemoteViews(packageName, R.layout.notification_large);
                if (displayTitle) {
                    bigRemoteViews.setTextViewText(R.id.notification_message, title);
                    bigRemoteViews.setViewVisibility(R.id.notification_message, View.VISIBLE);

                }
                smallRemoteViews[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                smallRemoteViews[0].setTextViewText(R.id.content_title, title);

                if (!body.equals(""))
                    smallRemoteViews[0].setTextViewText(R.id.content_text, body);

            } catch (Exception e) {
                e.printStackTrace();
                // If building the intent or views fails, the method returns without posting
                // anything and without logging the analytics event below.
                return;
            }

            try {
                // Without an "image" key the notification is posted synchronously, with the
                // launcher bitmap as its large icon.
                if (notifydata.get("image") == null) {

                    Log.d("datanotify", "5");
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher1);
                    mBuilder[0] = new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setLargeIcon(icon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notifyID, mBuilder[0].build());

                } else {

                    String imgUrl = notifydata.get("image").toString();

                    // Strips the query string: "pic.jpg?w=200" is loaded as "pic.jpg".
                    if (imgUrl.contains("?")) {
                        String[] separated = imgUrl.split("\\?");
                        if (separated.length > 0 && separated[0] != null) {
                            imgUrl = separated[0];
                        }
                    }

                    Log.e("datanotify", imgUrl + " ");

                    // A URL that was only a query, such as "?x", splits to an empty first part. It
                    // falls to the plain notification in the else branch.
                    if (imgUrl != null && !imgUrl.equals("")) {
                        // Glide loads the bitmap asynchronously, so showNotification returns and
                        // logs analytics before the notification is posted from one of the
                        // callbacks below.
                        final RequestBuilder<Bitmap> imageRequest = Glide.with(getApplicationContext()).asBitmap().load(imgUrl);
                        // the callback runs later, so it works on fixed copies of the message values
                        final String titleText = title;
                        final String bodyText = body;
                        final String channelId = CHANNEL_ID;
                        final int notificationId = notifyID;
                        imageRequest.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    try {
                                        Log.e("datanotify", "onResourceReady ");
                                        // Copies the result into the shared field that the null
                                        // checks in this callback then test.
                                        largeIcon = resource;
                                        try {
                                            Log.e("datanotify", "after loading ");
                                            if (largeIcon != null) {
                                                // With an image, it is set into the large layout.
                                                // Otherwise the image view is hidden.
                                                bigRemoteViews.setImageViewBitmap(R.id.notification_img, largeIcon);
                                            } else {
                                                bigRemoteViews.setViewVisibility(R.id.notification_img, View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            if (largeIcon != null) {
                                                // Rebuilds the small layout from the captured
                                                // copies, this time also making the body text
                                                // visible when it is non-empty.
                                                smallRemoteViews[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                                smallRemoteViews[0].setTextViewText(R.id.content_title, titleText);

                                                if (!bodyText.equals("")) {
                                                    smallRemoteViews[0].setTextViewText(R.id.content_text, bodyText);
                                                    smallRemoteViews[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                                }
                                            } else {
                                                Log.d("datanotify", "getCircleBitmap is null");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A null bitmap produces the same plain notification as
                                        // the no-image path, under the same id and channel.
                                        if (largeIcon == null) {
                                            Log.d("datanotify", "3");
                                            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                                    R.drawable.ic_launcher1);
                                            mBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(titleText)
                                                    .setContentText(bodyText)
                                                    .setLargeIcon(icon)
                                                    .setAutoCancel(true)
                                                    .setSound(defaultSoundUri)
                                                    .setContentIntent(pendingIntent);

                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            notificationManager.notify(notificationId, mBuilder[0].build());

                                        } else {
                                            try {
                                                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                                        R.drawable.ic_launcher1);
                                                // With a bitmap, the expanded view shows it in
                                                // BigPictureStyle, while the launcher bitmap remains
                                                // the collapsed large icon.
                                                mBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(titleText)
                                                        .setContentText(bodyText)
                                                        .setLargeIcon(icon)
                                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                        .setAutoCancel(true)
                                                        .setSound(defaultSoundUri)
                                                        .setContentIntent(pendingIntent);


                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.notify(notificationId, mBuilder[0].build());

                                            } catch (Exception e) {
                                                Log.d("datanotify", "2: " + e.getMessage());


                                                // If building or posting the styled notification
                                                // throws, it is retried without setLargeIcon, so a
                                                // failure there still ends with the picture shown.
                                                mBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(titleText)
                                                        .setContentText(bodyText)
                                                        .setStyle(new NotificationCompat.BigPictureStyle()
                                                                .bigPicture(resource))
                                                        .setAutoCancel(true)
                                                        .setSound(defaultSoundUri)
                                                        .setContentIntent(pendingIntent);
                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.notify(notificationId, mBuilder[0].build());


                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                try {

                                    Log.d("datanotify", "on load failed normal notifiation");
                                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.ic_launcher1);
                                    mBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                            .setSmallIcon(R.drawable.notifications_icon)
                                            .setContentTitle(titleText)
                                            .setContentText(bodyText)
                                            .setLargeIcon(icon)
                                            .setAutoCancel(true)
                                            .setSound(defaultSoundUri)
                                            .setContentIntent(pendingIntent);

                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(notificationId, mBuilder[0].build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {

                        // Reached when the stripped URL is empty. The result matches the no-image
                        // path.
                        Log.d("datanotify", "4");
                        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher1);
                        mBuilder[0] = new NotificationCompat.Builder(this, CHANNEL_ID)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setLargeIcon(icon)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);



                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, mBuilder[0].build());

                    }

                }
            } catch (Exception e) {
                // Any exception while reading the image key or starting the load falls back to a
                // plain notification. pendingIntent and the builder array are assigned here,
                // because a failure before them would have returned at the earlier catch.
                try {
                    Log.d("datanotify", "6");
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher1);
                    mBuilder[0] = new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setLargeIcon(icon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notifyID, mBuilder[0].build());
                } catch (Exception fallbackError) {
                    fallbackError.printStackTrace();
                }
                e.printStackTrace();

            }

            try {
                // Logs one event per showNotification call that gets this far, tagged with the
                // "languageset" preference or "en" when it is unset. It can fire before an
                // image-bearing notification is actually posted, or even if posting later fails.
                Bundle params = new Bundle();
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String selectedlang = prefs.getString("languageset", "en");
                params.putString("language", selectedlang);
                FirebaseAnalytics mAnalytics = FirebaseAnalytics.getInstance(this);
                mAnalytics.logEvent("notificationShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override //new token update
    public void onNewToken(String token) {
        try {
            Log.d("MyFirebaseMsgService", "Refreshed token");
            sendRegistrationToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Formats the current day of month, hour, minute and second as an eight-digit number. For
     * example, the 31st at 23:59:59 gives 31235959, which fits in an int. The smallest value,
     * 01000000 parsed as 1000000, is still positive, so the result passes the check in
     * showNotification. Two messages handled within the same second get the same id, so the later
     * notification replaces the earlier one.
     */
    public int createNotificationId() {
        int notifyId = 0;
        try {
            Date now = new Date();
            notifyId = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
        } catch (Exception e) {
            // If formatting or parsing throws, 0 is returned, and the caller posts under id 0.
            e.printStackTrace();
        }
        return notifyId;
    }


}
