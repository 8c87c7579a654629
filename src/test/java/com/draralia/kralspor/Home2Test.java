/*
 * Checks the Home2 feed mounted in MainDeck: the order of item types, the currency and weather
 * texts, and that a news tap starts NewsDetail with the news and the tapped index. Also checks
 * that the header opens nothing, that ad rows get distinct views, and that showing the fragment
 * again after the refresh interval does not add the galleries twice. mounted takes a city name
 * appearing as the sign that the weather has arrived.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.draralia.kralspor.model.HomeItem;
import com.draralia.kralspor.model.News;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Home2Test extends AppTest {

    /** Home2 mounted in MainDeck, once its weather is in. */
    static Home2 mounted(MainDeck deck) {
        Home2 home = PuanDurumuTest.mount(deck, Home2.class, null);
        waitUntil(() -> texts(home.getView()).contains("İstanbul") || texts(home.getView()).contains("Ankara"));
        return home;
    }

    @Test
    public void feedWithGalleriesVideosWeatherAndCurrency() {
        MainDeck deck = launch();
        Home2 home = mounted(deck);
        ListView list = home.getView().findViewById(R.id.list_view);
        // the fourth section's news past the 21st, an ad slot before the 25th, a gallery and a video in front of it
        waitUntil(() -> list.getAdapter().getCount() == 1 + 12);
        // Position 0 is the ListView header, so types are read from 1. The expected twelve are
        // four news items (type 1), then types 2, 3 and 4, then five more news items.
        List<Integer> types = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            types.add(((HomeItem) list.getAdapter().getItem(i)).type);
        assertEquals(Arrays.asList(1, 1, 1, 1, 2, 3, 4, 1, 1, 1, 1, 1), types);
        assertEquals("Turuncu Spor iki oyuncuyla yollarını ayırdı", ((HomeItem) list.getAdapter().getItem(1)).news.title);
        List<String> shown = texts(home.getView());
        assertTrue(shown.containsAll(Arrays.asList("32,45", "35,10", "2450,20", "9850,30", "İstanbul", " 18°", "Turuncu Spor iki oyuncuyla yollarını ayırdı")));

        // Child 2 is the second news item, so indexNo is 1. The items extra holds the nine type-1
        // entries, and the screen is started for a result.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(deck).getNextStartedActivityForResult().intent;
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("indexNo", -1));
        assertEquals(9, ((ArrayList<News>) detail.getSerializableExtra("items")).size());
    }

    @Test
    public void galleriesReachTheListAndTheHeaderTapOpensNothing() {
        MainDeck deck = launch();
        Home2 home = PuanDurumuTest.mount(deck, Home2.class, null);
        ListView list = home.getView().findViewById(R.id.list_view);
        int[] told = {0};
        // The observer keeps the count at each change, so a final value of 13 shows the adapter
        // announced the change that brought in the galleries.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = list.getAdapter().getCount();
            }
        });
        waitUntil(() -> list.getAdapter().getCount() == 1 + 12);
        assertEquals(1 + 12, told[0]);

        // Position 0 is the header; tapping it must start no activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(deck).getNextStartedActivity());
    }

    @Test
    public void eachAdRowHasItsOwnAdView() {
        MainDeck deck = launch();
        Home2 home = mounted(deck);
        ListView list = home.getView().findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1 + 12);
        // Unwrapping the header adapter gives HomeAdapter and its data. The type-4 item from the
        // feed sits at wrapped position 6, and the one appended here becomes a second ad row.
        HomeAdapter adapter = (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        HomeItem ad = new HomeItem();
        ad.type = 4;
        adapter.data.add(ad);
        adapter.notifyDataSetChanged();
        assertNotSame(adapter.getView(6, null, list), adapter.getView(adapter.getCount() - 1, null, list));
    }

    @Test
    public void shownAgainAfterTheIntervalLoadsTheGalleriesOnce() {
        MainDeck deck = launch();
        Home2 home = mounted(deck);
        ListView list = home.getView().findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1 + 12);
        // Backdating home_last_refresh_time by 24 hours makes the following hide and show count as
        // past the refresh interval.
        deck.getSharedPreferences(deck.getString(R.string.preferences_name), 0).edit()
                .putLong("home_last_refresh_time", System.currentTimeMillis() - 24 * 3600000L).commit();
        deck.getFragmentManager().beginTransaction().hide(home).commit();
        deck.getFragmentManager().executePendingTransactions();
        deck.getFragmentManager().beginTransaction().show(home).commit();
        deck.getFragmentManager().executePendingTransactions();
        waitUntil(() -> list.getAdapter().getCount() >= 1 + 12);
        // A further second of looper work runs before the count is checked, so a reload that
        // appended the galleries again would show up as more than 13.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1 + 12, list.getAdapter().getCount());
    }
}
