/*
 * Drives the PuanDurumu standings fragment inside MainDeck. mount adds it as a tab is added, and
 * mounted and secondLeague wait until a league's table rows and its saved fixture file are both
 * in. The tests then check the rows, the separate fixture file each league writes, and the team
 * screen a row opens. The index given to refreshMe picks the league: 0 is the Süper Lig with 8
 * rows and 1 is the 1. Lig with 6. The second test switches back after only one of the two replies
 * and expects that switch to be dropped.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.draralia.kralspor.model.Puan;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class PuanDurumuTest extends AppTest {

    /** Mounts a fragment the way MainDeck mounts its tabs: instantiate with args, add into realtabcontent. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F mount(MainDeck deck, Class<F> cls, Bundle args) {
        // Fragment.instantiate hands the args bundle to the fragment, and the class's simple name
        // becomes its tag, so findFragmentByTag can reach it later.
        Fragment f = Fragment.instantiate(deck, cls.getName(), args);
        deck.getFragmentManager().beginTransaction().add(R.id.realtabcontent, f, cls.getSimpleName()).commitAllowingStateLoss();
        // Runs the commit right away, so the fragment's view exists when the caller looks for the
        // list.
        deck.getFragmentManager().executePendingTransactions();
        return (F) f;
    }

    /** The saved fixture file's text, "" while there is none. */
    static String saved(Context ctx, String name) {
        try {
            File f = new File(ctx.getFilesDir(), name);
            // Reads the whole file as UTF-8, and a missing file gives "", so contains checks stay
            // false while a test is waiting.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            // An IO error becomes an AssertionError, so the test fails and callers need not handle
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    /** PuanDurumu mounted in MainDeck, once its Süper Lig table and fixture file are in. */
    static PuanDurumu mounted(MainDeck deck) {
        PuanDurumu puan = mount(deck, PuanDurumu.class, null);
        // Both conditions are needed because the table and the fixture file come in separate
        // replies; "Mavi FK" in the file shows the Süper Lig fixture was written.
        waitUntil(() -> list(puan).getAdapter().getCount() == 8 && saved(deck, "fikstur_superlig.json").contains("Mavi FK"));
        return puan;
    }

    /** Switched to the 1. Lig, once its table and fixture file are in. */
    static ListView secondLeague(PuanDurumu puan) {
        puan.refreshMe(1);
        waitUntil(() -> list(puan).getAdapter().getCount() == 6 && saved(puan.getActivity(), "fikstur_1lig.json").contains("Deniz FK"));
        return list(puan);
    }

    static ListView list(PuanDurumu puan) {
        return puan.getView().findViewById(R.id.list_view);
    }

    @Test
    public void bothLeagueTablesSaveTheirFixturesAndARowOpensItsTeam() {
        MainDeck deck = launch();
        PuanDurumu puan = mounted(deck);
        ListView list = list(puan);
        assertEquals(Arrays.asList("1", "Beyaz FK"), texts(list.getChildAt(0)).subList(0, 2));
        assertTrue(saved(deck, "fikstur_superlig.json").contains("\"matches\""));

        secondLeague(puan);
        Puan second = (Puan) list.getAdapter().getItem(1);
        // After the switch, row 1 shows position "2" and the team held by the adapter's second
        // item.
        assertEquals(Arrays.asList("2", second.team), texts(list.getChildAt(1)).subList(0, 2));
        // The team is in the 1. Lig fixture file and not in the Süper Lig one, so each league
        // writes its own file.
        assertTrue(saved(deck, "fikstur_1lig.json").contains(second.team));
        assertTrue(!saved(deck, "fikstur_superlig.json").contains(second.team));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent team = shadowOf(deck).getNextStartedActivity();
        assertEquals(TeamDetail.class.getName(), team.getComponent().getClassName());
        // getIntExtra falls back to 0, the Süper Lig index, so reading 1 shows that the extra was
        // really set.
        assertEquals(1, team.getIntExtra("lig_index", 0));
        assertEquals(second.team, ((Puan) team.getSerializableExtra("puan")).team);
        assertEquals(2, ((Puan) team.getSerializableExtra("puan")).position);
    }

    @Test
    public void aLeagueSwitchWaitsForBothReplies() throws Exception {
        MainDeck deck = launch();
        PuanDurumu puan = mounted(deck);
        ListView list = list(puan);
        puan.refreshMe(1);
        // One of the two replies (table or fixture) is handled, then the user switches back.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // Runs main-looper tasks one at a time and stops as soon as the table has rows or the 1.
        // Lig fixture is saved, so the other reply is not handled as well.
        while (list.getAdapter().getCount() == 0 && !saved(deck, "fikstur_1lig.json").contains("Deniz FK")) {
            assertTrue(System.currentTimeMillis() < end);
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        puan.refreshMe(0);
        // The switch is dropped while the other reply is due: the 1. Lig stays, alone, with its fixture.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Ten rounds of sleeping and waiting give any late reply, including one for the dropped
        // switch, time to arrive and be handled before the counts are read.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            waitUntil(() -> true);
        }
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(saved(deck, "fikstur_1lig.json").contains("Deniz FK"));
        assertTrue(!saved(deck, "fikstur_superlig.json").contains("Deniz FK"));
    }
}
