/*
 * Tests Home's categories menu and the paged news list of one category. openCategory() goes from
 * MainDeck's menu button to Categories and taps a row to start NewsList. scrollToFooter() keeps
 * scrolling to the last row while new pages are appended, until the footer shows the expected
 * text. The two tests cover the end of the list and the pull to refresh, and a failed next page
 * that is loaded again when its footer is tapped.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.draralia.kralspor.model.News;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Home's categories menu and the news list of a category. */
public class NewsListTest extends AppTest {

    /** The news list of the category in the given row of the categories menu on the Home tab. */
    static NewsList openCategory(int row) {
        MainDeck deck = launch();
        // The menu button starts Categories for a result; its intent is replayed here to build
        // that screen.
        deck.findViewById(R.id.menu).performClick();
        Categories categories = Robolectric.buildActivity(Categories.class,
                shadowOf(deck).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = categories.findViewById(R.id.list_view);
        // Waits until the given row exists, so the menu's six rows can be read and clicked.
        waitUntil(() -> rows.getChildCount() > row);
        assertEquals("[Tüm Haberler, Futbol, Basketbol, Transfer, Voleybol, Diğer Sporlar]", texts(rows).toString());
        // Row 0 is all news; row 1 is Futbol, which the tests below use.
        shadowOf(rows).performItemClick(row);
        return Robolectric.buildActivity(NewsList.class, shadowOf(categories).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    static RecyclerArrayAdapter<News> adapter(RecyclerView list) {
        return (RecyclerArrayAdapter<News>) list.getAdapter();
    }

    /** Scrolls to the footer until it says the text. */
    static void scrollToFooter(RecyclerView list, String footer) {
        // Every check scrolls to the current last row, because each page that loads makes the list
        // longer and moves the footer further down.
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains(footer);
        });
    }

    @Test
    public void categoryPagesToTheEndAndRefreshes() throws Exception {
        NewsList screen = openCategory(1);
        assertEquals("Futbol", screen.getSupportActionBar().getTitle());
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        RecyclerArrayAdapter<News> news = adapter(list);
        // The first page holds ten news.
        waitUntil(() -> news.getCount() == 10);
        List<News> page1 = news.getAllData();
        assertEquals("Derbide kazanan Mavi FK", page1.get(0).title);
        assertEquals(page1.get(0).title, texts(list).get(0));

        // The footer loads page 2, the rest; the empty page 3 ends the list and it stays ended.
        scrollToFooter(list, "Başka haber yok");
        List<News> all = news.getAllData();
        // Loading page 2 appends to the first ten and does not replace them.
        assertEquals(page1.get(9).title, all.get(9).title);
        assertEquals("Mavi FK deplasmanda 2-1 kazandı", all.get(all.size() - 1).title);
        // Lets about half a second of pending work run. If the list loaded again after the empty
        // page, the count or the footer would change.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            waitUntil(() -> true);
        }
        assertEquals("Başka haber yok", texts(list).get(texts(list).size() - 1));
        assertEquals(all.size(), news.getCount());

        HomeTest.pull(find(screen.getWindow().getDecorView(), SwipeRefreshLayout.class));
        // The pull clears the list at once, and page 1 comes back with its first news first.
        assertEquals(0, news.getCount());
        waitUntil(() -> news.getCount() == 10);
        assertEquals(page1.get(0).title, news.getAllData().get(0).title);
    }

    @Test
    public void failedNextPageShowsTheErrorFooterAndItsTapLoadsThatPage() throws Exception {
        NewsList screen = openCategory(1);
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        RecyclerArrayAdapter<News> news = adapter(list);
        waitUntil(() -> news.getCount() == 10);
        String error = "Bir hata oluştu, tekrar denemek için dokunun";
        // Status 0 with an empty body makes newslist.php fail, so the next page shows the error
        // footer.
        backend.Backend.answer("newslist.php", 0, "");
        try {
            scrollToFooter(list, error);
            // the footer waits for a tap and asks nothing more by itself
            int asked = backend.Backend.seen.size();
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                waitUntil(() -> true);
            }
            assertEquals(asked, backend.Backend.seen.size());
        } finally {
            backend.Backend.answer("newslist.php", 0, null);
        }
        // The footer is the last child; tapping it asks for the same page again, now answered
        // normally.
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals(error, texts(footer).get(0));
        footer.performClick();
        waitUntil(() -> news.getCount() > 10);
        assertEquals("Mavi FK deplasmanda 2-1 kazandı", news.getAllData().get(news.getCount() - 1).title);
    }
}
