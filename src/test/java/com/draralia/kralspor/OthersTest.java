/*
 * Tests the Others tab, whose list rows each start another screen or a share or mail chooser.
 * deckOn() opens MainDeck on a chosen tab, and tap() checks a row's title, taps it and returns the
 * intent it started. answer() reads the backend directly, to find the news the all-news list
 * should show. The login row changes with the app's login state, which the test sets by hand and
 * then resets.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.News;
import com.google.firebase.iid.FirebaseInstanceId;
import com.owlike.genson.Genson;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class OthersTest extends AppTest {

    /** MainDeck from the launcher, on the given tab. */
    static ActivityController<MainDeck> deckOn(String tab) {
        // Returns the controller, not the activity, so callers can pause and resume it.
        ActivityController<MainDeck> deck = Robolectric.buildActivity(MainDeck.class, launcher()).setup();
        ((TabHost) deck.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        waitUntil(() -> true);
        return deck;
    }

    /** The backend's answer to the URL, as the app's model reads it. */
    static <T> T answer(String url, Class<T> cls) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes next() return the whole stream as one string, which Genson
            // then reads into the given class.
            return new Genson().deserialize(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), cls);
        }
    }

    /** Taps the row, which must show the title, and gives the screen it starts. */
    static Intent tap(MainDeck deck, RecyclerView list, int position, String title) {
        // Scrolls first, since rows off screen have no holder to tap.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, texts(row).get(0));
        row.performClick();
        return shadowOf(deck).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        ActivityController<MainDeck> controller = deckOn("Others");
        MainDeck deck = controller.get();
        RecyclerView list = find(deck.getFragmentManager().findFragmentByTag("Others").getView(), RecyclerView.class);
        assertEquals(Login.class.getName(), tap(deck, list, 0, "Giriş Yapın / Üye Olun").getComponent().getClassName());
        MainApplication app = MainApplication.getInstance();
        // Marks the app as logged in. Pausing and resuming rebinds row 0, which then shows the
        // user name and opens the profile instead of Login.
        app.loginOK = true;
        app.currentUser.userUserName = "okur";
        controller.pause().resume();
        assertEquals(MyProfile.class.getName(), tap(deck, list, 0, "okur").getComponent().getClassName());
        // Resets the login state on the shared application instance.
        app.loginOK = false;

        Intent categories = tap(deck, list, 1, "Kategoriler");
        assertEquals(Categories.class.getName(), categories.getComponent().getClassName());
        assertEquals("home", categories.getStringExtra("type"));

        Intent all = tap(deck, list, 2, "Günün Tüm Haberleri");
        // Category id 0 stands for all of today's news.
        assertEquals(0, ((Category) all.getSerializableExtra("category")).id);
        NewsList newsList = Robolectric.buildActivity(NewsList.class, all).setup().get();
        // The first news from the backend for category 0 must appear somewhere in the opened list.
        String latest = answer("http://sports.newsportal.example/kral/android/v2/newslist.php?categoryID=0&s=1", News[].class)[0].title;
        waitUntil(() -> texts(newsList.getWindow().getDecorView()).contains(latest));

        assertEquals(ChannelList.class.getName(), tap(deck, list, 3, "Spor Kanalları").getComponent().getClassName());

        // The version row opens a web view on the imprint page.
        FinestWebViewActivity imprint = Robolectric.buildActivity(FinestWebViewActivity.class, tap(deck, list, 4, "Sürüm 2.0.6")).setup().get();
        WebView web = find(imprint.getWindow().getDecorView(), WebView.class);
        assertEquals("http://www.newsportal.example/kunye", shadowOf(web).getLastLoadedUrl());

        // The share row starts a chooser; the actual send intent sits in EXTRA_INTENT.
        Intent share = tap(deck, list, 5, "Paylaş").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.draralia.kralspor"));

        // The help mail's body includes the Firebase instance token and the device model, to
        // identify the sender's device.
        Intent help = tap(deck, list, 6, "Yardım").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android@newsportal.example", help.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = help.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Device ID: " + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(body, body.contains(Build.MODEL));
    }
}
