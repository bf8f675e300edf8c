/*
 * Tests of MyFirebaseMessagingService and of the CategoryNotification worker. setUp starts
 * ContentServer, grants POST_NOTIFICATIONS and creates the service through Robolectric, so tests
 * can call onMessageReceived directly with RemoteMessages built by message(). Each test reads the
 * active notifications from NotificationManager. Through the shadow of a notification's content
 * PendingIntent, it also checks which activity a tap would open and with what extras. Plain
 * messages are checked right after the call. Messages with an image, and worker runs, post later,
 * so those tests wait through waitForNotifications.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.newHome.CategoryNotification;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The application, its NotificationManager and the service are rebuilt in setUp for every
     * test.
     */
    Application app;
    NotificationManager notifications;
    MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Granted by default; only the worker test denies it and then grants it again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** A data message as the messaging server hands it on. */
    static RemoteMessage message(String... keysAndValues) {
        // Arguments alternate key, value; ("link", x, "id", "42") gives a two-entry bundle, and an
        // odd count throws at keysAndValues[i + 1].
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** Waits for the image loads, whose callbacks come on the main thread. */
    StatusBarNotification[] waitForNotifications() throws Exception {
        // Waits until at least one notification is active, then returns all of them; it adds
        // nothing once the first one appears.
        AppTesting.idleUntil(() -> notifications.getActiveNotifications().length > 0);
        return notifications.getActiveNotifications();
    }

    @Test
    public void aLinkMessagePostsOneNotificationThatOpensSplashScreen() {
        // The link arrives percent-encoded, and the tap intent must carry it decoded. The id "42"
        // becomes both the notification id and the notifyID extra.
        service.onMessageReceived(message("link", "https%3A%2F%2Farticles.example%2Farticle%2F101",
                "title", "A new craft", "body", "Fold a paper crane", "id", "42"));
        StatusBarNotification[] posted = notifications.getActiveNotifications();
        assertEquals(1, posted.length);
        assertEquals(42, posted[0].getId());
        Notification notification = posted[0].getNotification();
        assertEquals("BeautyTips", notification.getChannelId());
        assertEquals("A new craft", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://articles.example/article/101", opens.getStringExtra("link"));
        assertEquals(42, opens.getIntExtra("notifyID", 0));

        // A category link, not encoded, posts a second notification on the "Others" channel rather
        // than "BeautyTips"; it is read at index 1.
        service.onMessageReceived(message("link", "https://content.example/category/origami", "id", "43"));
        assertEquals("Others", notifications.getActiveNotifications()[1].getNotification().getChannelId());
    }

    @Test
    public void aNotificationBlockGivesTheTitleAndTheBody() {
        // With "gcm.n.e" set to "1", the title and body are taken from the gcm.n.title and
        // gcm.n.body keys.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "A new craft", "gcm.n.body", "Fold a paper crane",
                "link", "https://articles.example/article/101", "id", "8"));
        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("A new craft", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fold a paper crane", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noLinkOrNotificationsOffPostsNothingButStoresThePayload() {
        // A message without a link posts nothing, but its data map is still stored in
        // "notifyreceive" as its toString form.
        service.onMessageReceived(message("title", "No link here"));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals("{title=No link here}", app.getSharedPreferences(app.getPackageName(), 0).getString("notifyreceive", null));

        // With the "notification" preference false, a message that has a link also posts nothing;
        // "notifyreceive" is overwritten with this latest payload.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("notification", false).apply();
        service.onMessageReceived(message("link", "https://articles.example/article/101"));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals("{link=https://articles.example/article/101}",
                app.getSharedPreferences(app.getPackageName(), 0).getString("notifyreceive", null));
    }

    @Test
    public void anImageMessagePostsTheBigPictureOnceLoaded() throws Exception {
        // The image URL carries a query string; the notification must appear once, with the loaded
        // bitmap as its big picture.
        service.onMessageReceived(message("link", "https://articles.example/article/101", "title", "Cranes",
                "image", "https://articles.example/images/crane.png?size=large", "id", "5"));
        StatusBarNotification[] posted = waitForNotifications();
        assertEquals(1, posted.length);
        assertNotNull(posted[0].getNotification().extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aFailedImageStillPostsThePlainNotification() throws Exception {
        // An image that fails to load must still give one notification, only without a picture.
        service.onMessageReceived(message("link", "https://articles.example/article/101", "title", "Cranes",
                "image", "https://articles.example/images/missing.png", "id", "6"));
        StatusBarNotification[] posted = waitForNotifications();
        assertEquals(1, posted.length);
        assertEquals(null, posted[0].getNotification().extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aBadOrMissingIdFallsBackToTheTime() {
        // Ids that are not numeric ("abc") or are negative ("-3") are replaced by
        // createNotificationId values, so every posted id lies between these two calls. Both may
        // get the same id, and a repeated id replaces the earlier notification, which is why only
        // one posted notification is required.
        int before = service.createNotificationId();
        service.onMessageReceived(message("link", "https://articles.example/article/101", "id", "abc"));
        service.onMessageReceived(message("link", "https://articles.example/article/102", "id", "-3"));
        int after = service.createNotificationId();
        StatusBarNotification[] posted = notifications.getActiveNotifications();
        assertTrue(posted.length >= 1);
        for (StatusBarNotification notification : posted) {
            assertTrue(notification.getId() >= before && notification.getId() <= after);
        }
    }

    @Test
    public void categoryWorkPostsItsNotificationOnlyWithPermission() throws Exception {
        // WorkManager has to be initialized before getInstance can be used in this test.
        WorkManager.initialize(app, new Configuration.Builder().build());
        Data input = new Data.Builder().putString("category", "origami").putString("short_description", "New folds")
                .putString("imgurl", "https://articles.example/images/crane.png").build();

        // With the permission denied, the work still ends SUCCEEDED but must post nothing.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        OneTimeWorkRequest denied = new OneTimeWorkRequest.Builder(CategoryNotification.class).setInputData(input).build();
        WorkManager.getInstance(app).enqueue(denied);
        AppTesting.idleUntil(() -> WorkManager.getInstance(app).getWorkInfoById(denied.getId()).get().getState() == WorkInfo.State.SUCCEEDED);
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(denied.getId()).get().getState());
        // The pause and the idle give any late main-thread callback a chance to post before zero
        // is asserted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.getActiveNotifications().length);

        // Once the permission is granted again, the same input posts one notification with id 169
        // on channel "16969", titled with the category.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(CategoryNotification.class).setInputData(input).build());
        StatusBarNotification[] posted = waitForNotifications();
        assertEquals(1, posted.length);
        assertEquals(169, posted[0].getId());
        Notification notification = posted[0].getNotification();
        assertEquals("16969", notification.getChannelId());
        assertEquals("origami", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The tap opens MainActivity with an http link built from the category name "origami".
        assertEquals("http://content.example/category/origami", opens.getStringExtra("link"));
    }
}
