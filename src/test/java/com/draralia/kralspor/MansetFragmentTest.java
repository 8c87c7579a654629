/*
 * Tests the headline fragment and the home request behind it. The first test fetches the home
 * sections straight through WebServiceClient and mounts MansetFragment with the first section. It
 * then checks the extras that a tapped headline passes to NewsDetail. The other two tests control
 * the test backend: one makes it answer with a 500 error, and one holds its class lock so the
 * request can be cancelled before any answer.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.model.GroupedNews;
import com.draralia.kralspor.model.News;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MansetFragmentTest extends AppTest {

    @Test
    public void headlinePagesOpenNewsDetailAtTheirItem() {
        MainDeck deck = launch();
        List<GroupedNews> sections = new ArrayList<>();
        // The callback gets the parsed sections as items; the test only waits for them to arrive.
        new WebServiceClient(deck, RequestTypes.HOME_NEWS, Constants.HOME_URL, 10000, "GET", null,
                (items, error, status) -> sections.addAll((List<GroupedNews>) items));
        waitUntil(() -> !sections.isEmpty());
        Bundle args = new Bundle();
        args.putSerializable("data", sections.get(0));
        args.putInt("site", 1);
        MansetFragment manset = PuanDurumuTest.mount(deck, MansetFragment.class, args);

        assertEquals("Manşet", ((TextView) manset.getView().findViewById(R.id.category_title)).getText().toString());
        ViewPager pager = manset.getView().findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Page 1 must have a view before its picture can be tapped, so this waits for more than
        // one child.
        waitUntil(() -> pager.getChildCount() > 1);
        pager.getChildAt(1).findViewById(R.id.item_picture).performClick();
        Intent detail = shadowOf(deck).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        // The tapped page's position goes as indexNo, the headline section as category -1, and the
        // site argument unchanged.
        assertEquals(1, detail.getIntExtra("indexNo", -1));
        assertEquals(-1, detail.getIntExtra("categoryId", 0));
        assertEquals(1, detail.getIntExtra("site", 0));
        assertEquals(sections.get(0).items.get(1).hid, ((ArrayList<News>) detail.getSerializableExtra("items")).get(1).hid);
    }

    @Test
    public void homeRequestAnsweredWithAnErrorStatusReportsTheFailure() {
        MainDeck deck = launch();
        List<String> errors = new ArrayList<>();
        // Makes home3.1.php answer status 500 with an HTML body. The finally block resets that
        // answer even if the wait fails, so later tests are not affected.
        backend.Backend.answer("home3.1.php", 500, "<html>Sunucu hatası</html>");
        try {
            new WebServiceClient(deck, RequestTypes.HOME_NEWS, Constants.HOME_URL, 10000, "GET", null,
                    (items, error, status) -> errors.add(String.valueOf(error)));
            waitUntil(() -> !errors.isEmpty());
        } finally {
            backend.Backend.answer("home3.1.php", 0, null);
        }
        // A failing request gives exactly one callback, and its error is not null.
        assertEquals(1, errors.size());
        assertNotEquals("null", errors.get(0));
    }

    @Test
    public void cancelledHomeRequestGivesNoCallback() throws Exception {
        MainDeck deck = launch();
        List<Object> answers = new ArrayList<>();
        // the backend answers nothing while its lock is held, so the cancel comes before the answer
        synchronized (backend.Backend.class) {
            WebServiceClient client = new WebServiceClient(deck, RequestTypes.HOME_NEWS, Constants.HOME_URL, 10000, "GET", null,
                    (items, error, status) -> answers.add(items));
            // called off the main thread, the cancel takes effect at once rather than on a thread started later
            Thread leaving = new Thread(client::cancelRequest);
            leaving.start();
            // join makes sure the cancel has finished while the lock is still held, so it comes
            // before any answer.
            leaving.join();
        }
        // Waits two seconds after the lock is released, long enough for a callback that was not
        // cancelled to arrive.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, answers.size());
    }
}
