/*
 * Tests the Notifications screen, which pages through recent news and opens NewsDetail with all of
 * them when one is tapped. The test checks the extras of the detail intent and the texts on the
 * first page.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.draralia.kralspor.model.News;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationsTest extends AppTest {

    @Test
    public void lastDaysNewsWithTheirTimesOpenNewsDetail() {
        Notifications notifications = Robolectric.buildActivity(Notifications.class, new Intent()).setup().get();
        ViewPager pager = notifications.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getChildCount() > 0);
        assertEquals("24 Saatlik Bildirimler", notifications.getSupportActionBar().getTitle());
        // The pager tags each page with its position; this picks page 0.
        View first = pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0");
        first.performClick();
        Intent detail = shadowOf(notifications).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("indexNo", -1));
        List<News> items = (ArrayList<News>) detail.getSerializableExtra("items");
        // The detail gets the whole list the pager shows, not only the tapped news.
        assertEquals(pager.getAdapter().getCount(), items.size());
        // the page shows the time of the news' date (shown as dd.MM.yyyy HH:mm), its title and spot
        String date = items.get(0).date;
        assertTrue(date.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        // "dd.MM.yyyy " is 11 characters, so substring(11) leaves only the HH:mm time shown on the
        // page.
        assertEquals(Arrays.asList(date.substring(11), items.get(0).title, items.get(0).subtitle), texts(first));
    }
}
