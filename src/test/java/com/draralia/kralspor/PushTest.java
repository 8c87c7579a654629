/*
 * Tests push handling. FBMS turns a data message into a notification whose tap intent opens
 * NotificationActivity. While MainDeck runs, that activity starts the target screen directly;
 * otherwise it starts MainDeck, which then starts the target. Video and gallery taps are built by
 * hand with type, id and fromPush extras. Further tests cover a push with an empty id and the
 * preference flag set on token refresh.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.model.News;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushTest extends AppTest {

    /**
     * Returns the next intent the activity started, or null if none is recorded.
     */
    static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newsPushOpensTheArticleWhetherTheAppIsOnOrNot() throws Exception {
        // The first item of the news list reply supplies a real id, title and image for the push.
        News latest = OthersTest.answer("http://sports.newsportal.example/kral/android/v2/newslist.php?categoryID=0&s=1", News[].class)[0];
        ActivityController<MainDeck> running = OthersTest.deckOn("Home");
        Map<String, String> data = new HashMap<>();
        data.put("id", latest.hid);
        data.put("title", latest.title);
        data.put("message", "Son dakika");
        data.put("image", latest.image);
        // The message goes straight to the service set up by Robolectric, without the messaging
        // library's delivery.
        Robolectric.setupService(FBMS.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(latest.title, posted.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what the notification's PendingIntent launches when tapped.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        // With MainDeck still running, NotificationActivity goes straight to the article and
        // passes it as the first entry of an "items" list.
        Intent detail = next(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get());
        assertEquals(latest.hid, ((ArrayList<News>) detail.getSerializableExtra("items")).get(0).hid);
        NewsDetail article = Robolectric.buildActivity(NewsDetail.class, detail).setup().get();
        waitUntil(() -> texts(article.getWindow().getDecorView()).contains(latest.title));

        // Destroying the running deck leads to the other branch: the same tap now starts MainDeck,
        // and MainDeck starts the article.
        running.pause().stop().destroy();
        Intent start = next(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get());
        assertEquals(MainDeck.class.getName(), start.getComponent().getClassName());
        detail = next(Robolectric.buildActivity(MainDeck.class, start).setup().get());
        assertEquals(latest.hid, ((ArrayList<News>) detail.getSerializableExtra("items")).get(0).hid);
    }

    @Test
    public void videoPushPlaysTheVideo() throws Exception {
        // Uses index 1 of the video list reply; its hid is a numeric string, parsed because the
        // tap intent carries the id as an int.
        Media video = OthersTest.answer("http://video.newsportal.example/android/v2/videolist.php?categoryID=0&s=1", Media[].class)[1];
        OthersTest.deckOn("Home");
        // FBMS only posts news pushes, so the tap of a video push is written here.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("type", "video").putExtra("id", Integer.parseInt(video.hid)).putExtra("fromPush", true);
        Intent play = next(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get());
        VideoPlayerFullScreen player = Robolectric.buildActivity(VideoPlayerFullScreen.class, play).setup().get();
        VideoView view = player.findViewById(R.id.video_player);
        // The player's URI is set later, so the test waits for it to equal the video's
        // download_link.
        waitUntil(() -> video.download_link.equals(shadowOf(view).getVideoURIString()));
    }

    @Test
    public void tokenRefreshIsRecorded() {
        Robolectric.setupService(FBInstanceIDService.class).onTokenRefresh();
        Context app = RuntimeEnvironment.getApplication();
        // The flag is in the preferences file named by a string resource; the read falls back to
        // false, so only a write of true passes.
        assertTrue(app.getSharedPreferences(app.getString(R.string.preferences_name), 0).getBoolean(app.getString(R.string.push_token_changed), false));
    }

    @Test
    public void pushWithAnEmptyIdStillPostsItsNotification() {
        Map<String, String> data = new HashMap<>();
        data.put("id", "");
        data.put("title", "Transfer haberi");
        data.put("message", "Son dakika");
        Robolectric.setupService(FBMS.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Transfer haberi", posted.extras.getString(Notification.EXTRA_TITLE));
        // The id extra reads 0, not the -1 fallback, so an empty id still yields an intent
        // carrying the number 0.
        assertEquals(0, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("id", -1));
    }

    @Test
    public void galleryPushWhileTheAppRunsClosesItsEmptyScreen() {
        OthersTest.deckOn("Home");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("type", "gallery").putExtra("id", 3).putExtra("fromPush", true);
        // A gallery tap while the app runs leaves NotificationActivity finishing right after
        // setup, so no empty screen stays open.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get().isFinishing());
    }
}
