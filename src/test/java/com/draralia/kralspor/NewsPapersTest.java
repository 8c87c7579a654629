/*
 * Tests that tapping a paper in the NewsPapers grid opens ImagePagerActivity at that paper, with
 * the right page counter.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class NewsPapersTest extends AppTest {

    @Test
    public void tappedPaperOpensTheImagePagerAtIt() {
        MainDeck deck = launch();
        NewsPapers papers = PuanDurumuTest.mount(deck, NewsPapers.class, null);
        GridView grid = papers.getView().findViewById(R.id.grid_view);
        // Four papers give four grid cells.
        waitUntil(() -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("Spor Gazetesi A", "Spor Gazetesi B", "Spor Gazetesi C", "Spor Gazetesi D"), texts(grid));

        // The tapped paper is at position 1. The counter shows it one-based as "2 / 4", while the
        // pager's current item stays 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(deck).getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        assertEquals("2 / 4", ((TextView) pager.findViewById(R.id.navigation_title)).getText().toString());
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
    }
}
