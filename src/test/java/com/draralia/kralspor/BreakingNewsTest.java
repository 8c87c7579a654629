/*
 * Checks BreakingNewsFragment mounted in MainDeck. Its rows fill from the backend answer, and a
 * tapped row starts NewsDetail with the list and the tapped index. Removing the fragment before
 * its answer lands must not throw.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.draralia.kralspor.model.News;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class BreakingNewsTest extends AppTest {

    @Test
    public void approvedBreakingNewsRowOpensNewsDetail() {
        MainDeck deck = launch();
        BreakingNewsFragment breaking = PuanDurumuTest.mount(deck, BreakingNewsFragment.class, null);
        ViewGroup rows = breaking.getView().findViewById(R.id.breaking_news);
        // The rows come from a network answer that is delivered on the main looper, so the test
        // waits until at least one row is added.
        waitUntil(() -> rows.getChildCount() > 0);
        assertEquals(Collections.singletonList("SON DAKİKA : Derbide kazanan Mavi FK"), texts(rows));

        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(deck).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        ArrayList<News> items = (ArrayList<News>) detail.getSerializableExtra("items");
        assertEquals("30", items.get(0).hid);
        assertEquals(0, detail.getIntExtra("indexNo", -1));
    }

    @Test
    public void leavingBeforeTheAnswerArrivesIsNoCrash() {
        MainDeck deck = launch();
        BreakingNewsFragment breaking = PuanDurumuTest.mount(deck, BreakingNewsFragment.class, null);
        // commitAllowingStateLoss followed by executePendingTransactions detaches the fragment at
        // once, before its request is answered.
        deck.getFragmentManager().beginTransaction().remove(breaking).commitAllowingStateLoss();
        deck.getFragmentManager().executePendingTransactions();
        // Home and this fragment both ask; the fragment's answer then lands while it is detached.
        waitUntil(() -> new ArrayList<>(backend.Backend.seen).stream().filter(r -> r.endsWith("/sondakika.php")).count() >= 2);
        // This wait only lets one more second of looper work run, so any exception from the late
        // callback into the detached fragment surfaces here.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
