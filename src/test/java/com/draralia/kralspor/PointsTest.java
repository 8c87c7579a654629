/*
 * Checks that the Points tab's fragment, once shown in MainDeck, has loaded the standings page
 * address into its WebView, read back through Robolectric's WebView shadow.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class PointsTest extends AppTest {

    @Test
    public void pointsTabLoadsStandingsPage() {
        MainDeck deck = OthersTest.deckOn("Points").get();
        WebView web = deck.getFragmentManager().findFragmentByTag("Points").getView().findViewById(R.id.webview);
        assertEquals("https://standings.example/android/v2/puan_durumu_webview.php", shadowOf(web).getLastLoadedUrl());
    }
}
