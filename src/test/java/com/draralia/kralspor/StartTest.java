package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTabsAndHomeFeed() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draralia.kralspor");
        final MainDeck deck = Robolectric.buildActivity(MainDeck.class, launch).setup().get();
        TabWidget tabs = deck.findViewById(android.R.id.tabs);
        assertEquals(Arrays.asList("Ana Sayfa", "Foto Galeri", "Video Galeri", "Puan Durumu", "Diğer"), texts(tabs));
        final RecyclerView feed = deck.findViewById(R.id.recyclerView);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        System.out.println(texts(deck.getWindow().getDecorView()));
    }
}
