/*
 * Robolectric tests of the Home tab's news feed and the screens it opens. Each test starts
 * MainDeck, waits with feed() until the photo and video strips have joined the feed, then reads
 * the rows by layout name through rows() and brings single rows or pager pages into view with
 * row() and page(). pull() and field() use reflection to reach private members: the refresh
 * listener of a SwipeRefreshLayout, and flags inside Home. The refresh tests write the refresh
 * interval and last refresh time into the app's shared preferences. They then switch tabs or pause
 * and resume, and compare the rebuilt feed against the rows first seen.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.model.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The home feed (Home, the Home tab of MainDeck) and what it opens. */
public class HomeTest extends AppTest {

    /** The feed once the photo and video strips are in. */
    static RecyclerView feed(MainDeck deck) {
        // The strips arrive after the rest of the feed, so the wait is for a cell_media row rather
        // than for any rows at all.
        final RecyclerView feed = deck.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(feed).contains("cell_media"));
        return feed;
    }

    /** The layouts of the feed's rows. */
    static List<String> rows(RecyclerView rv) {
        // Each view type is read as a layout resource id, so its entry name, such as "cell_news",
        // names the row.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(rv.getResources().getResourceEntryName(rv.getAdapter().getItemViewType(i)));
        return out;
    }

    /** The row at the position, scrolled to the top. */
    static View row(RecyclerView rv, int position) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The holder stays null until the scroll has been laid out, so this waits before reading
        // it.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page a pager shows. */
    static View page(ViewPager pager) {
        // The child shown is the one whose left edge sits at the pager's current scroll offset; if
        // no child lines up, the pager is between pages and this fails.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    /** What a pull on the refresh layout does. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, so cls must be the declaring
     * class, not a subclass. A renamed field throws NoSuchFieldException.
     */
    static Object field(Object o, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void feedSectionsStripsAndRefreshes() throws Exception {
        MainDeck deck = launch();
        // The expected rows run as follows: 0 is the header and 1 the banner, 2–7 are six news,
        // 8–10 are two media cells and a box ad, and 11–16 are the next six news.
        RecyclerView feed = feed(deck);
        List<String> rows = rows(feed);
        // Header (the carousels), banner, the grid (-2 then 0) with a box ad after every 6 news
        // and the strips' photo and video cells from row 8 on.
        List<String> news = Collections.nCopies(6, "cell_news");
        assertEquals(Arrays.asList("home_header", "cell_ads"), rows.subList(0, 2));
        assertEquals(news, rows.subList(2, 8));
        assertEquals(Arrays.asList("cell_media", "cell_media", "cell_adsbox"), rows.subList(8, 11));
        assertEquals(news, rows.subList(11, 17));
        ViewGroup body = deck.findViewById(R.id.llBody);
        assertEquals("Manşet", texts(body.getChildAt(0)).get(0));
        assertEquals("Öne Çıkanlar", texts(body.getChildAt(1)).get(0));
        // The top carousel, the first child of the header body, holds five pages.
        assertEquals(5, ((ViewPager) body.getChildAt(0).findViewById(R.id.view_pager)).getAdapter().getCount());
        ViewPager bottom = body.getChildAt(1).findViewById(R.id.view_pager);
        assertEquals(2, bottom.getAdapter().getCount());
        // The -3 section comes with no image size: its saved size is forgotten and the default
        // 320x241 gives the height, half the 320px screen scaled, plus 20dp.
        assertEquals(160 * 241 / 320 + 20, bottom.getLayoutParams().height);
        // The banner row is laid out, but its banner view is hidden.
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.banner).getVisibility());
        assertTrue(texts(row(feed, 2)).contains("Tenis turnuvasında çeyrek final heyecanı"));
        assertTrue(texts(row(feed, 8)).get(1).contains(" fotoğraf | "));
        assertTrue(texts(row(feed, 9)).get(1).contains(" izlenme | "));

        // The pull empties the adapter at once, so the count is 0 before the reload brings back
        // the same rows. The logo click below behaves the same way.
        pull(deck.findViewById(R.id.swipe_container));
        assertEquals(0, feed.getAdapter().getItemCount());
        waitUntil(() -> rows(feed).equals(rows));
        deck.findViewById(R.id.actionBarLogo).performClick();
        assertEquals(0, feed.getAdapter().getItemCount());
        waitUntil(() -> rows(feed).equals(rows));
    }

    @Test
    public void refreshIntervalFromSettings() {
        MainDeck deck = launch();
        RecyclerView feed = feed(deck);
        List<String> rows = rows(feed);
        ViewGroup body = deck.findViewById(R.id.llBody);
        View carousel = body.getChildAt(0);
        SharedPreferences prefs = deck.getSharedPreferences(deck.getString(R.string.preferences_name), 0);
        // The interval is 3 minutes. A last refresh 2 minutes ago is inside it and 4 minutes ago
        // is past it.
        prefs.edit().putInt("home_refresh_time", 3).commit();
        TabHost tabs = deck.findViewById(android.R.id.tabhost);

        prefs.edit().putLong("home_last_refresh_time", System.currentTimeMillis() - 2 * 60000).commit();
        showAgain(tabs);
        // Inside the interval nothing is reloaded, so the very same carousel view is still the
        // first child.
        assertSame(carousel, body.getChildAt(0));

        prefs.edit().putLong("home_last_refresh_time", System.currentTimeMillis() - 4 * 60000).commit();
        showAgain(tabs);
        // Past the interval the header is rebuilt: the body again has two children, but the first
        // is a new view, and the feed comes back with the same rows.
        waitUntil(() -> body.getChildCount() == 2 && body.getChildAt(0) != carousel && rows(feed).equals(rows));
    }

    /**
     * Shows Photos and then Home again, so the Home tab becomes visible a second time and checks
     * its refresh time.
     */
    static void showAgain(TabHost tabs) {
        for (String tab : new String[]{"Photos", "Home"}) {
            tabs.setCurrentTabByTag(tab);
            // The condition holds at once, so each tab switch is followed by one waitUntil pass
            // before the next switch.
            waitUntil(() -> true);
        }
    }

    @Test
    public void newsOpensDetailAndResultComesBack() throws Exception {
        MainDeck deck = launch();
        RecyclerView feed = feed(deck);
        ViewPager carousel = deck.findViewById(R.id.llBody).findViewById(R.id.view_pager);
        // Row 4 is the third news, since news rows start at 2. Its title is therefore item 2 of
        // the list passed to the detail.
        String title = texts(row(feed, 4)).get(0);
        row(feed, 4).performClick();
        ShadowActivity.IntentForResult started = shadowOf(deck).getNextStartedActivityForResult();
        List<News> items = (List<News>) started.intent.getSerializableExtra("items");
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, started.intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(title, items.get(2).title);
        assertEquals(title, texts(page(pager)).get(0));
        // Going to pages 3, 4 and 5 in turn, together with the opening page 2, makes four news
        // read. That is the count checked below.
        for (int i = 3; i <= 5; i++)
            pager.setCurrentItem(i, false);
        waitUntil(() -> true);
        assertEquals(items.get(5).title, texts(page(pager)).get(0));
        assertEquals(4, MainApplication.getInstance().readNewsDetailCount);

        // After 4 news read, the result makes Home ask for the interstitial ad.
        Home home = (Home) deck.getFragmentManager().findFragmentByTag("Home");
        // The interstitial is asked for only when the result comes back, not while the detail is
        // open.
        assertFalse((Boolean) field(home, Home.class, "interstitialRequested"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(deck).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue((Boolean) field(home, Home.class, "interstitialRequested"));

        // A news that leads to a gallery opens the gallery.
        row(feed, 0);
        // Page 4 is the last of the five headline pages; its news leads to a gallery.
        carousel.setCurrentItem(4, false);
        waitUntil(() -> true);
        page(carousel).findViewById(R.id.item_picture).performClick();
        Intent gallery = shadowOf(deck).getNextStartedActivity();
        assertEquals(GalleryVerticalPager.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://sports.example/galeri/2", ((ArrayList<Media>) gallery.getSerializableExtra("galleries")).get(0).hid);

        // The breaking news strip above the feed opens its news.
        ViewGroup strip = deck.findViewById(R.id.llBreakingNews);
        // The breaking news strip is filled on its own schedule, so this waits for its single
        // item.
        waitUntil(() -> strip.getChildCount() == 1);
        assertEquals(Arrays.asList("SON DAKİKA : Derbide kazanan Mavi FK"), texts(strip));
        strip.getChildAt(0).performClick();
        Intent breaking = shadowOf(deck).getNextStartedActivityForResult().intent;
        NewsDetail opened = Robolectric.buildActivity(NewsDetail.class, breaking).setup().get();
        assertEquals("Derbide kazanan Mavi FK", texts(page(opened.findViewById(R.id.pager))).get(0));
    }

    @Test
    public void resumeAfterTheIntervalLoadsTheFeedOnce() {
        // Built through a controller so the test can pause and resume the activity itself.
        ActivityController<MainDeck> controller = Robolectric.buildActivity(MainDeck.class, launcher()).setup();
        MainDeck deck = controller.get();
        RecyclerView feed = feed(deck);
        List<String> rows = rows(feed);
        // A last refresh 24 hours ago is past the refresh interval, so the next resume reloads the
        // feed.
        deck.getSharedPreferences(deck.getString(R.string.preferences_name), 0).edit()
                .putLong("home_last_refresh_time", System.currentTimeMillis() - 24 * 3600000L).commit();
        controller.pause().resume();
        // Once the feed is full again, a further second passes before the final check. A second
        // load would show up as extra or changed rows.
        waitUntil(() -> rows(feed).size() >= rows.size());
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(rows, rows(feed));
    }

    @Test
    public void cancelledTouchOnTheCarouselGivesThePullBack() {
        MainDeck deck = launch();
        feed(deck);
        View pager = deck.findViewById(R.id.llBody).findViewById(R.id.view_pager);
        SwipeRefreshLayout swipe = deck.findViewById(R.id.swipe_container);
        // The carousel's touch listener turns the pull-to-refresh off on ACTION_DOWN, so a
        // sideways swipe is not taken as a pull. ACTION_CANCEL must turn it back on.
        View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(swipe.isEnabled());
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void adRowBoundToAnotherHolderTakesItsBanner() {
        MainDeck deck = launch();
        RecyclerView feed = feed(deck);
        // The bound banner row holds one ad view in its banner container.
        ViewGroup first = row(feed, 1).findViewById(R.id.banner);
        assertEquals(1, first.getChildCount());
        RecyclerView.Adapter adapter = feed.getAdapter();
        // Binding position 1 to a second holder moves that ad view over: the new holder gains it
        // and the first holder's container is left empty.
        RecyclerView.ViewHolder other = adapter.createViewHolder(feed, adapter.getItemViewType(1));
        adapter.bindViewHolder(other, 1);
        assertEquals(1, ((ViewGroup) other.itemView.findViewById(R.id.banner)).getChildCount());
        assertEquals(0, first.getChildCount());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void tallScreenShowsBothBoxAdRows() {
        RecyclerView feed = feed(launch());
        List<String> rows = rows(feed);
        // Scrolls the first box ad to the top; the last one must then already have a holder.
        row(feed, rows.indexOf("cell_adsbox"));
        assertTrue(feed.findViewHolderForAdapterPosition(rows.lastIndexOf("cell_adsbox")) != null);
    }
}
