/*
 * Checks WidgetMain's response to an APPWIDGET_UPDATE broadcast for two bound ids. Both widgets
 * must show the titles from the backend's newslist answer, one text per title and in order. The
 * expected titles come from the same canned answer. The requests made are read from
 * backend.Backend.seen, a log that is shared between tests and read only from the count taken
 * before the broadcast.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.draralia.kralspor.model.News;
import com.draralia.kralspor.widget.WidgetMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class WidgetTest extends AppTest {

    @Test
    public void updateShowsLatestNewsTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (News n : OthersTest.answer("http://news.example/kral/android/v2/newslist.php?categoryID=0&s=1", News[].class))
            titles.add(n.title);
        // Because seen keeps growing across tests, only entries at or after this index belong to
        // this update.
        int from = backend.Backend.seen.size();
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, WidgetMain.class);
        shadowOf(widgets).bindAppWidgetId(1, provider);
        shadowOf(widgets).bindAppWidgetId(2, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1, 2}));
        // The update finishes asynchronously, so the test polls until widget 2 has a view before
        // comparing either one.
        waitUntil(() -> shadowOf(widgets).getViewFor(2) != null);
        assertEquals(String.join("\n", titles), String.join("\n", texts(shadowOf(widgets).getViewFor(1))));
        // Both ids were sent in one broadcast, so their views must hold the same texts.
        assertEquals(texts(shadowOf(widgets).getViewFor(1)), texts(shadowOf(widgets).getViewFor(2)));
        // the request carries the app's secret header, so it goes over https only
        List<String> asked = new ArrayList<>(backend.Backend.seen.subList(from, backend.Backend.seen.size()));
        assertTrue(asked.toString(), asked.contains("https GET /kral/android/v2/newslist.php"));
        assertFalse(asked.toString(), asked.contains("http GET /kral/android/v2/newslist.php"));
    }
}
