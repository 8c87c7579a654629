/*
 * Checks MainDeck's start from the launcher intent: the five tab labels and a home feed of more
 * than three items, both on first launch and after the activity is recreated.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTabsAndHomeFeed() {
        final MainDeck deck = launch();
        TabWidget tabs = deck.findViewById(android.R.id.tabs);
        assertEquals(Arrays.asList("Ana Sayfa", "Foto Galeri", "Video Galeri", "Puan Durumu", "Diğer"), texts(tabs));
        final RecyclerView feed = deck.findViewById(R.id.recyclerView);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        System.out.println(texts(deck.getWindow().getDecorView()));
    }

    @Test
    public void recreatedDeckShowsHomeFeed() {
        ActivityController<MainDeck> controller = Robolectric.buildActivity(MainDeck.class, launcher()).setup();
        controller.recreate();
        final MainDeck deck = controller.get();
        // One pass of waitUntil lets the recreate settle before the Home fragment is checked for
        // being attached.
        waitUntil(() -> true);
        assertFalse(deck.getFragmentManager().findFragmentByTag("Home").isDetached());
        // The feed is looked up anew on each check, since it can be missing or without an adapter
        // until the recreated Home fragment's view is in place.
        waitUntil(() -> {
            RecyclerView feed = deck.findViewById(R.id.recyclerView);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3;
        });
    }
}
