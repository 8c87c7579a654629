/*
 * Checks FiksturList for both leagues when it loads from the server. Checks the today's-matches
 * view and the fixture read from the saved file after PuanDurumuTest.mounted has run on the deck.
 * Checks the toast shown when nothing is saved.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.draralia.kralspor.model.Match;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FiksturTest extends AppTest {

    /**
     * Today's date in the "dd MMMM yyyy, EEEE" form, in the default locale; each row's date_string
     * is compared against it.
     */
    static final String TODAY = new SimpleDateFormat("dd MMMM yyyy, EEEE").format(new Date());

    /** The shown rows' date lines are all today's, and there are that many. */
    static void todaysRows(ListView list, int count) {
        assertEquals(count, list.getAdapter().getCount());
        for (int i = 0; i < count; i++)
            assertTrue(((Match) list.getAdapter().getItem(i)).date_string.equals(TODAY));
    }

    @Test
    public void eachLeaguesFixtureOpensAtTodaysRound() {
        String[] titles = {"Süper Lig Fikstürü", "1. Lig Fikstürü"}, rounds = {"7. Hafta", "5. Hafta"}, teams = {"Mavi FK", "Deniz FK"};
        // League 0 expects round "7. Hafta" and 4 rows today; league 1 expects "5. Hafta" and 3
        // rows. The first shown text is today's date with 14:00.
        for (int lig = 0; lig < 2; lig++) {
            // nothing saved yet: the fixture comes from the server
            FiksturList fikstur = Robolectric.buildActivity(FiksturList.class, new Intent().putExtra("lig_index", lig)).setup().get();
            ListView list = fikstur.findViewById(R.id.list_view);
            waitUntil(() -> list.getAdapter().getCount() > 0);
            assertEquals(titles[lig], fikstur.getSupportActionBar().getTitle());
            assertEquals(rounds[lig], ((Spinner) fikstur.findViewById(R.id.round_spinner)).getSelectedItem());
            todaysRows(list, lig == 0 ? 4 : 3);
            List<String> shown = texts(list);
            assertTrue(shown.contains(teams[lig]) && shown.get(0).equals(TODAY + " 14:00"));
        }
    }

    @Test
    public void todaysMatchesAndTheFixtureFromTheSavedFile() {
        MainDeck deck = launch();
        // This runs before the today button is tapped; the last test skips it and gets the
        // no-matches toast instead.
        PuanDurumuTest.mounted(deck);
        deck.findViewById(R.id.today).performClick();
        // A condition that is already true just idles the main looper once, which runs what the
        // click posted.
        waitUntil(() -> true);
        List<String> shown = texts(deck.getWindow().getDecorView());
        assertTrue(shown.contains("Bugünün Maçları"));
        // Four rows start with today's date, the same count as league 0's fixture.
        assertEquals(4, shown.stream().filter(t -> t.startsWith(TODAY)).count());

        deck.findViewById(R.id.fikstur).performClick();
        Intent intent = shadowOf(deck).getNextStartedActivity();
        FiksturList fikstur = Robolectric.buildActivity(FiksturList.class, intent).setup().get();
        // read from the saved file: the rows are there with no network answer waited for
        todaysRows((ListView) fikstur.findViewById(R.id.list_view), 4);
    }

    @Test
    public void noSavedFixtureMeansNoMatchesToday() {
        MainDeck deck = launch();
        deck.findViewById(R.id.today).performClick();
        assertEquals("Bugün oynanacak maç yok.", ShadowToast.getTextOfLatestToast());
    }
}
