/*
 * Tests the video screens. MyActivity, opened from the Videos tab, plays, switches to a related
 * video, shares and downloads, and keeps playing when turned sideways. recorded builds a video
 * comment through Comments, the consent sheet and a camera result, and the AddVideoComment tests
 * check success, a failed upload, failing or unreadable replies and a second send. Other tests
 * open the image pager and the full-screen player from comments, start the channel player and
 * VideoPlayerView by intent, and tap the header row. Tests that override a backend script's reply
 * reset it with 0 and null in a finally block.
 */
package com.draralia.kralspor;

import static com.draralia.kralspor.GalleryTest.shown;
import static com.draralia.kralspor.GalleryTest.tab;
import static com.draralia.kralspor.GalleryTest.tapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.draralia.kralspor.model.Channel;
import com.draralia.kralspor.videoplayerapp.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The Videos tab's player, video comments with the camera, full-screen video and the image pager. */
public class VideoTest extends AppTest {

    static ShadowVideoView player(Activity activity) {
        // Finds a VideoView in the window and returns its Robolectric shadow, which records the
        // path, URI, state and listeners the tests read.
        return shadowOf(find(activity.getWindow().getDecorView(), VideoView.class));
    }

    /** Taps the row showing the text in a list of the window (the sheets of DialogPlus). */
    static void tapListRow(View view, String text) {
        // Walks the whole view tree. In each ListView found, every row whose item's string form
        // contains the text is clicked, so more than one row can be tapped.
        if (view instanceof ListView)
            for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++)
                if (String.valueOf(((ListView) view).getAdapter().getItem(i)).contains(text))
                    shadowOf((ListView) view).performItemClick(i);
        // Recursion goes into the children of every ViewGroup, ListViews included, so lists nested
        // inside sheets are reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            tapListRow(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void videosTabPlaysRelatedSharesAndDownloads() throws Exception {
        // GalleryTest's tab and tapped helpers give the intent for item 0 of the Videos tab, and
        // the controller is kept for the configuration change at the end.
        ActivityController<MyActivity> playing = Robolectric.buildActivity(MyActivity.class, tapped(tab(launch(), "Videos"), 0)).setup();
        MyActivity video = playing.get();
        ListView related = video.findViewById(R.id.list_view);
        // The related list is filled by a reply; more than one row means items beyond the header
        // row have arrived.
        waitUntil(() -> related.getCount() > 1);
        assertEquals("http://video.newsportal.example/videos/8.mp4", player(video).getVideoPath());
        assertEquals(ShadowVideoView.START, player(video).getCurrentVideoState());
        assertEquals(View.GONE, video.findViewById(R.id.playButton).getVisibility());
        // The shown text is passed as the failure message, so a mismatch prints the whole screen.
        assertTrue(shown(video), shown(video).startsWith("[Uzatmada gelen galibiyet, 6410 izlenme, İndir, YORUMLAR (0), Deplasman galibiyetinin özeti"));

        // populateItems creates the list's row views, so performItemClick has a row at position 1.
        shadowOf(related).populateItems();
        shadowOf(related).performItemClick(1);
        // Tapping related item 1 moves the same player to that video and starts it again, and the
        // list is reloaded for it.
        assertEquals("http://video.newsportal.example/videos/6.mp4", player(video).getVideoPath());
        assertEquals(ShadowVideoView.START, player(video).getCurrentVideoState());
        waitUntil(() -> related.getCount() > 1);
        assertTrue(shown(video), shown(video).startsWith("[Deplasman galibiyetinin özeti, 5580 izlenme"));

        // The first share button puts only the video page's address in the text, while the second
        // puts the title and then the address.
        video.findViewById(R.id.facebook).performClick();
        assertEquals("http://video.newsportal.example/video/6", shadowOf(video).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        video.findViewById(R.id.twitter).performClick();
        assertEquals("Deplasman galibiyetinin özeti http://video.newsportal.example/video/6",
                shadowOf(video).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        video.findViewById(R.id.whatsapp).performClick();
        // With no activity for the third button's target, the screen shows a toast and starts
        // nothing.
        assertEquals("Whatsapp uygulaması bulunamadı.", ShadowToast.getTextOfLatestToast());
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(video.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // Registering that component with an ACTION_SEND filter for text/plain lets the package
        // manager resolve it, so the next tap starts it with the title and address.
        shadowOf(video.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        video.findViewById(R.id.whatsapp).performClick();
        Intent shared = shadowOf(video).getNextStartedActivity();
        assertEquals(whatsapp, shared.getComponent());
        assertEquals("Deplasman galibiyetinin özeti http://video.newsportal.example/video/6", shared.getStringExtra(Intent.EXTRA_TEXT));

        DownloadManager downloads = (DownloadManager) video.getSystemService(Context.DOWNLOAD_SERVICE);
        video.findViewById(R.id.download).performClick();
        // Without WRITE_EXTERNAL_STORAGE granted, the first tap queues no download.
        assertEquals(0, shadowOf(downloads).getRequestCount()); // asks for the storage permission first
        shadowOf(video.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        video.findViewById(R.id.download).performClick();
        // After the grant, the same tap queues exactly one request for the video's address and
        // disables the button.
        assertEquals(Uri.parse("http://video.newsportal.example/videos/6.mp4"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertFalse(video.findViewById(R.id.download).isEnabled());

        // turned sideways the video fills the screen and plays on (the manifest lets MyActivity handle it)
        RuntimeEnvironment.setQualifiers("+land");
        Configuration sideways = new Configuration(video.getResources().getConfiguration());
        sideways.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The new configuration goes to the same activity instance, so video still refers to the
        // live screen when the list and player are checked.
        playing.configurationChange(sideways);
        assertEquals(View.GONE, video.findViewById(R.id.list_view).getVisibility());
        assertEquals(ShadowVideoView.START, player(video).getCurrentVideoState());
    }

    /** Records a video comment for news 28 from its comments: the consent sheet, then the camera's result. */
    static AddVideoComment recorded(boolean cameraGivesAFrame) throws Exception {
        // The storage permission and a camera feature are set first, so neither check stops the
        // recording flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Comments comments = Robolectric.buildActivity(Comments.class, new Intent().putExtra("hid", "28")).setup().get();
        comments.findViewById(R.id.rl_AddComment).performClick();
        // Lets the add-comment sheet appear before its rows are searched for "Video Yorum".
        waitUntil(() -> true);
        tapListRow(comments.getWindow().getDecorView(), "Video Yorum");
        AddVideoComment add = Robolectric.buildActivity(AddVideoComment.class, shadowOf(comments).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.comment_name)).setText("Kameraman");
        add.findViewById(R.id.user_photo).performClick();
        GridView avatars = add.findViewById(R.id.grid_view);
        waitUntil(() -> avatars.getChildCount() > 0);
        // Picks the fifth avatar once the grid has children.
        avatars.getChildAt(4).performClick();

        add.findViewById(R.id.play).performClick();
        waitUntil(() -> true);
        assertTrue(shown(add), shown(add).contains("Evet, kabul ediyorum."));
        tapListRow(add.getWindow().getDecorView(), "Evet");
        // Agreeing starts a camera request for a result, and its intent is kept so the result can
        // be sent back to it.
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The recording must exist in the comments folder before the result is delivered.
        File recording = new File(new File(add.getFilesDir(), "comments"), "VID_1.mp4"); // the camera's save folder
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        }
        if (cameraGivesAFrame) { // the screen renames the recording <uuid>.mp4 and takes its first frame
            // videoUUID is private, so reflection reads the name the screen will give the
            // recording.
            Field uuid = AddVideoComment.class.getDeclaredField("videoUUID");
            uuid.setAccessible(true);
            // The frame is registered under the renamed path before the result arrives, since that
            // is when the screen renames the file and reads its frame.
            ShadowMediaMetadataRetriever.addFrame(new File(recording.getParent(), uuid.get(add) + ".mp4").getPath(), 1,
                    Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        }
        // Delivering RESULT_OK with the file's URI makes the screen take the recording into its
        // player.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
        assertTrue(player(add).getVideoURIString().endsWith(".mp4"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.delete).getVisibility());
        // Sending from the menu starts the upload, and the callers wait for the outcome they test.
        shadowOf(add).clickMenuItem(R.id.send);
        return add;
    }

    @Test
    public void addVideoCommentRecordsUploadsAndPosts() throws Exception {
        AddVideoComment add = recorded(true);
        // The screen finishes only after the upload and the post both succeed, showing that the
        // comment awaits approval.
        waitUntil(add::isFinishing);
        assertEquals("Yorumunuz gönderildi, editor onayından geçtikten sonra yayınlanacaktır.", ShadowToast.getTextOfLatestToast());
        // A new Comments screen reloads news 28, so the comment by "Kameraman" must appear from
        // the server.
        Comments comments = Robolectric.buildActivity(Comments.class, new Intent().putExtra("hid", "28")).setup().get();
        waitUntil(() -> shown(comments).contains("Kameraman"));
        comments.findViewById(R.id.video_play).performClick();
        String uploaded = shadowOf(comments).getNextStartedActivity().getStringExtra("url");
        // The uploaded name is "yorum-u" followed by digits, so only its shape is checked, not a
        // fixed number.
        assertTrue(uploaded, uploaded.matches("http://video.newsportal.example/uploads/yorum-u\\d+.mp4"));
    }

    @Test
    public void addVideoCommentShowsAFailedUpload() throws Exception {
        AddVideoComment add = recorded(false); // no frame, no thumbnail: the upload lacks the image
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The failed upload shows an alert, hides the upload view and leaves the screen open.
        assertEquals("Video gönderilemedi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, add.findViewById(R.id.upload_view).getVisibility());
        assertFalse(add.isFinishing());
    }

    static final String POST_FAILED = "Bir hata oluştu, lütfen daha sonra tekrar deneyiniz.";

    @Test
    public void addVideoCommentLetsGoWhenThePostAfterTheUploadFails() throws Exception {
        // The post script answers 500 with an empty body, so the upload succeeds but the post
        // after it fails.
        backend.Backend.answer("yorum_gonder.php", 500, "");
        try {
            AddVideoComment add = recorded(true);
            waitUntil(() -> POST_FAILED.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, add.findViewById(R.id.upload_view).getVisibility());
            // Once the failure is shown, back finishes the screen.
            add.onBackPressed();
            assertTrue(add.isFinishing());
        } finally {
            backend.Backend.answer("yorum_gonder.php", 0, null);
        }
    }

    @Test
    public void addVideoCommentLetsGoWhenTheUploadAnswerIsUnreadable() throws Exception {
        // The upload script answers 200 with a plain text body the screen cannot read, which leads
        // to the unknown-error toast.
        backend.Backend.answer("videoYorumUpload.php", 200, "Sunucu hatası");
        try {
            AddVideoComment add = recorded(true);
            waitUntil(() -> "Bilinmeyen bir hata oluştu, tekrar deneyiniz.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, add.findViewById(R.id.upload_view).getVisibility());
            add.onBackPressed();
            assertTrue(add.isFinishing());
        } finally {
            backend.Backend.answer("videoYorumUpload.php", 0, null);
        }
    }

    @Test
    public void memberSendsAVideoCommentAgainAfterAFailedPost() {
        MainApplication app = MainApplication.getInstance();
        // Sets the app as logged in with a newly created account's id, so the screen treats the
        // sender as a member.
        app.loginOK = true;
        app.currentUser.userId = AccountTest.newUser(AccountTest.freshEmail(), 0);
        app.currentUser.userUserName = "Uye";
        AddVideoComment add = Robolectric.buildActivity(AddVideoComment.class,
                new Intent().putExtra("newsId", "28").putExtra("commentId", "0")).setup().get();
        // The override is set after setup, so only the first send meets the failing post.
        backend.Backend.answer("yorum_gonder.php", 500, "");
        try {
            shadowOf(add).clickMenuItem(R.id.send);
            waitUntil(() -> POST_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.Backend.answer("yorum_gonder.php", 0, null);
        }
        // The second send, with the override reset, must go through after the failed one: the
        // avatar grid is hidden, the name field is disabled and the screen finishes.
        shadowOf(add).clickMenuItem(R.id.send);
        assertEquals(View.GONE, add.findViewById(R.id.rl_gridview).getVisibility());
        assertFalse(add.findViewById(R.id.comment_name).isEnabled());
        waitUntil(add::isFinishing);
    }

    @Test
    public void commentPictureOpensImagePagerAndVideoPlaysFullScreen() {
        Comments comments = Robolectric.buildActivity(Comments.class, new Intent().putExtra("hid", "30")).setup().get();
        waitUntil(() -> shown(comments).contains("Maçtan bir kare paylaşıyorum."));
        comments.findViewById(R.id.item_picture).performClick();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
        // The pager is a HackyViewPager; with one picture its title reads "1 / 1" and it holds one
        // page.
        assertTrue(pager.findViewById(R.id.pager) instanceof HackyViewPager);
        assertEquals("1 / 1", ((android.widget.TextView) pager.findViewById(R.id.navigation_title)).getText().toString());
        assertEquals(1, ((HackyViewPager) pager.findViewById(R.id.pager)).getChildCount());

        Comments other = Robolectric.buildActivity(Comments.class, new Intent().putExtra("hid", "29")).setup().get();
        // video_play can be missing or hidden until the comments for hid 29 load, hence both
        // checks.
        waitUntil(() -> other.findViewById(R.id.video_play) != null && other.findViewById(R.id.video_play).isShown());
        other.findViewById(R.id.video_play).performClick();
        VideoPlayerFullScreen full = Robolectric.buildActivity(VideoPlayerFullScreen.class, shadowOf(other).getNextStartedActivity()).setup().get();
        assertEquals("http://video.newsportal.example/uploads/yorum6.mp4", player(full).getVideoURIString());
        // The shadow never calls the player's listeners on its own, so the test calls onPrepared;
        // the screen then starts playback and hides the spinner.
        player(full).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player(full).getCurrentVideoState());
        assertEquals(View.GONE, full.findViewById(R.id.spinner).getVisibility());
        // Calling onCompletion must finish the full-screen activity.
        player(full).getOnCompletionListener().onCompletion(null);
        assertTrue(full.isFinishing());
    }

    @Test
    public void youtubePlayerAndVideoPlayerViewOpenByIntent() {
        Channel channel = new Channel();
        channel.name = "Spor Kanalı Özel Yayın";
        // Given only a Channel with a name, the channel player starts playing at once.
        YoutubePlayer youtube = Robolectric.buildActivity(YoutubePlayer.class, new Intent().putExtra("channel", channel)).setup().get();
        assertEquals(ShadowVideoView.START, player(youtube).getCurrentVideoState());
        // Started without extras, VideoPlayerView shows its spinner.
        VideoPlayerView view = Robolectric.buildActivity(VideoPlayerView.class).setup().get();
        assertEquals(View.VISIBLE, view.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void tapOnTheVideoHeaderRowKeepsThePlayingVideo() {
        MyActivity video = Robolectric.buildActivity(MyActivity.class, tapped(tab(launch(), "Videos"), 0)).setup().get();
        ListView related = video.findViewById(R.id.list_view);
        waitUntil(() -> related.getCount() > 1);
        shadowOf(related).populateItems();
        shadowOf(related).performItemClick(0); // the header row: title, share and download
        // The first video stays loaded and playing, so position 0 is not taken as a related item.
        assertEquals("http://video.newsportal.example/videos/8.mp4", player(video).getVideoPath());
        assertEquals(ShadowVideoView.START, player(video).getCurrentVideoState());
    }

    @Test
    public void videoCommentAnsweredWithAnEmptyErrorShowsTheFailure() throws Exception {
        // A 304 reply with an empty body must still count as a failed post: the failure toast
        // shows and the screen stays open.
        backend.Backend.answer("yorum_gonder.php", 304, "");
        try {
            AddVideoComment add = recorded(true);
            waitUntil(() -> "Bir hata oluştu, lütfen daha sonra tekrar deneyiniz.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(add.isFinishing());
        } finally {
            backend.Backend.answer("yorum_gonder.php", 0, null);
        }
    }
}
