/*
 * Goes from MainDeck's channels button to ChannelList and checks both entries. A stream opens
 * VideoPlayerFullScreen with its URL and title and is started once prepared. A YouTube entry opens
 * the watch page unless the YouTube package is installed; then a vnd.youtube intent is started
 * instead.
 */
package com.draralia.kralspor;

import static com.draralia.kralspor.VideoTest.player;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class ChannelTest extends AppTest {

    @Test
    public void channelsPlayStreamsFullScreenAndOpenYoutubeLinks() {
        MainDeck deck = launch();
        deck.getSupportActionBar().getCustomView().findViewById(R.id.channels).performClick();
        // Robolectric records started activities without running them, so each next screen is
        // built here from the recorded intent.
        ChannelList channels = Robolectric.buildActivity(ChannelList.class, shadowOf(deck).getNextStartedActivity()).setup().get();
        ListView list = channels.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 2);
        // populateItems lays out the rows so that performItemClick has child views to click.
        shadowOf(list).populateItems();

        shadowOf(list).performItemClick(0);
        VideoPlayerFullScreen stream = Robolectric.buildActivity(VideoPlayerFullScreen.class, shadowOf(channels).getNextStartedActivity()).setup().get();
        assertEquals("http://video.newsportal.example/canli/spor1.mp4", player(stream).getVideoURIString());
        assertEquals("Spor Kanalı Canlı", ((android.widget.TextView) stream.findViewById(R.id.title)).getText().toString());
        // Firing the prepared listener by hand is what moves the player to START in this test.
        player(stream).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player(stream).getCurrentVideoState());

        shadowOf(list).performItemClick(1); // no YouTube app: the watch page
        assertEquals("http://www.youtube.com/watch?v=ornekvideo1", shadowOf(channels).getNextStartedActivity().getDataString());
        // Installing a package with this name into the shadow package manager is the only change
        // that switches the same tap to the app intent.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(channels.getPackageManager()).installPackage(youtube);
        shadowOf(list).performItemClick(1);
        Intent app = shadowOf(channels).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("vnd.youtube:ornekvideo1", app.getDataString());
    }
}
