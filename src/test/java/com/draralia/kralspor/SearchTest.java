/*
 * Tests the Search activity opened from MainDeck's search button. search types a term and presses
 * Enter. Results come ten to a page, and scrolling to the end loads the next page. A term with no
 * match shows "Sonuç bulunamadı" and empties the list, and a newer search discards the reply to
 * the one before it.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.draralia.kralspor.model.News;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Locale;

/** The search screen, from the search button on the Home tab. */
public class SearchTest extends AppTest {

    static void search(Search screen, String term) {
        EditText box = screen.findViewById(R.id.search);
        box.setText(term);
        // Only the key-down Enter event is sent, and the screen starts the search on it.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void resultsForATermNextPageAndNoResult() {
        MainDeck deck = launch();
        deck.findViewById(R.id.search).performClick();
        Search screen = Robolectric.buildActivity(Search.class, shadowOf(deck).getNextStartedActivity()).setup().get();
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        RecyclerArrayAdapter<News> results = NewsListTest.adapter(list);

        search(screen, "maç");
        // The first reply fills one page of exactly 10 items.
        waitUntil(() -> results.getCount() == 10);
        List<News> page1 = results.getAllData();
        assertEquals(page1.get(0).title, texts(list).get(0));
        // Scrolling to position 10, just past the first page, makes the list ask for page two, and
        // the first ten items must stay unchanged.
        list.scrollToPosition(10);
        waitUntil(() -> results.getCount() > 10);
        List<News> found = results.getAllData();
        assertEquals(page1, found.subList(0, 10));
        for (News news : found)
            assertTrue((news.title + news.subtitle + news.body).toLowerCase(new Locale("tr")).contains("maç"));

        search(screen, "kriket");
        waitUntil(() -> texts(screen.getWindow().getDecorView()).contains("Sonuç bulunamadı"));
        assertEquals(0, results.getCount());
    }

    @Test
    public void newSearchDropsTheAnswerToTheOneBefore() throws Exception {
        MainDeck deck = launch();
        deck.findViewById(R.id.search).performClick();
        Search screen = Robolectric.buildActivity(Search.class, shadowOf(deck).getNextStartedActivity()).setup().get();
        RecyclerArrayAdapter<News> results = NewsListTest.adapter(find(screen.getWindow().getDecorView(), RecyclerView.class));

        search(screen, "maç");
        // The second term is sent before the first reply is handled, and the waiting below gives a
        // late "maç" reply every chance to show up if it were not dropped.
        search(screen, "kriket");
        waitUntil(() -> texts(screen.getWindow().getDecorView()).contains("Sonuç bulunamadı"));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            waitUntil(() -> true);
        }
        assertEquals(0, results.getCount());
    }
}
