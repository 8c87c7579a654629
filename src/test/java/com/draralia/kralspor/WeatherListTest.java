/*
 * Drives the city picker under Robolectric. A tap on Home2's city box starts WeatherList for a
 * result, and the test builds that activity from the captured intent, then hands its result back
 * to MainDeck by hand. It checks three things: Back leaves the shown city unchanged, tapping the
 * second row returns RESULT_OK and updates Home2, and a newly mounted Home2 shows the same choice.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class WeatherListTest extends AppTest {

    @Test
    public void chosenCityIsShownAndKept() {
        MainDeck deck = launch();
        Home2 home = Home2Test.mounted(deck);
        // leaving the list with Back changes nothing
        home.getView().findViewById(R.id.city_box).performClick();
        ShadowActivity.IntentForResult first = shadowOf(deck).getNextStartedActivityForResult();
        WeatherList back = Robolectric.buildActivity(WeatherList.class, first.intent).setup().get();
        back.onBackPressed();
        // Robolectric does not deliver the result by itself, so receiveResult passes the code and
        // intent that Back left to the deck, as the system would.
        shadowOf(deck).receiveResult(first.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertTrue(texts(home.getView()).containsAll(Arrays.asList("İstanbul", " 18°")));

        home.getView().findViewById(R.id.city_box).performClick();
        ShadowActivity.IntentForResult started = shadowOf(deck).getNextStartedActivityForResult();
        WeatherList weathers = Robolectric.buildActivity(WeatherList.class, started.intent).setup().get();
        ListView list = weathers.findViewById(R.id.list_view);
        // The first four texts are two rows, each a name and then a temperature; Home2 shows the
        // temperature with a leading space.
        assertEquals(Arrays.asList("İstanbul", "18°", "Ankara", "15°"), texts(list).subList(0, 4));

        // Position 1 is the second row, so Ankara at 15° is the expected pick.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(weathers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(weathers).getResultCode());
        shadowOf(deck).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(weathers).getResultIntent());
        assertTrue(texts(home.getView()).containsAll(Arrays.asList("Ankara", " 15°")));

        // kept: a new Home2 picks the chosen city from the miniservis answer
        Home2 again = Home2Test.mounted(deck);
        assertTrue(texts(again.getView()).containsAll(Arrays.asList("Ankara", " 15°")));
    }
}
