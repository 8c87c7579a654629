/*
 * Tests NewsDetail when it is reached from a category list and from a push notification. The first
 * test opens the Futbol list, taps row 1 and swipes the detail pager to check another news and its
 * comments link. The second test starts MainDeck with push extras that carry only a news id. It
 * then checks that the detail loads that news and uses the font size stored in the preferences.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The news detail, opened from a list and from a push. */
public class NewsDetailTest extends AppTest {

    @Test
    public void tappedNewsOfAListSwipesAndOpensComments() {
        NewsList screen = NewsListTest.openCategory(1);
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        // Row 1 of the category list is the news whose page is shown first.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Futbol", detail.getSupportActionBar().getTitle());
        ViewPager pager = detail.findViewById(R.id.pager);
        // On a detail page the title is text 0 and the body starts at text 2.
        List<String> shown = texts(HomeTest.page(pager));
        assertEquals("Sarı Gençlik taraftarıyla buluştu", shown.get(0));
        assertTrue(shown.get(2).startsWith("Takım, hafta sonundaki kritik maç öncesi taraftarıyla bir araya geldi."));

        pager.setCurrentItem(2, false);
        waitUntil(() -> true);
        // Page 2 is a different news, and its comments button passes that news's hid, "26".
        assertEquals("Kırmızı SK kupada tur atladı", texts(HomeTest.page(pager)).get(0));
        HomeTest.page(pager).findViewById(R.id.comments).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(Comments.class.getName(), comments.getComponent().getClassName());
        assertEquals("26", comments.getStringExtra("hid"));
    }

    @Test
    public void pushWithOnlyTheIdLoadsTheNews() {
        // The body's size is the one chosen in Settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("kralspor_preferences", 0).edit().putInt("web_font_size", 20).commit();
        // The push carries only the type and the id, so the detail has to fetch the news itself.
        Intent push = launcher()
                .putExtra("fromPush", true).putExtra("type", "news").putExtra("id", 28);
        MainDeck deck = Robolectric.buildActivity(MainDeck.class, push).setup().get();
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, shadowOf(deck).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        // Until the news has loaded, the page shows fewer than four texts.
        waitUntil(() -> texts(HomeTest.page(pager)).size() == 4);
        List<String> shown = texts(HomeTest.page(pager));
        assertEquals("Basketbolda kupa kurası çekildi", shown.get(0));
        assertTrue(shown.get(2).startsWith("Kurada iki derbi eşleşmesi çıktı."));
        // The body's text size matches the stored web_font_size of 20.
        assertEquals(20f, ((TextView) HomeTest.page(pager).findViewById(R.id.body)).getTextSize(), 0);
    }
}
