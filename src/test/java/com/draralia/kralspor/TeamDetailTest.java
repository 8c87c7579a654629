/*
 * Opens TeamDetail from the second row of the 1. Lig table and checks its list. The list has a
 * header row with the position and team name, then that team's matches from its league's fixture.
 * The header's logo must end up as a loaded picture faded in over the placeholder.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.draralia.kralspor.model.Match;
import com.draralia.kralspor.model.Puan;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamDetailTest extends AppTest {

    @Test
    public void showsTheTeamsMatchesFromItsLeaguesFixtureWithItsLogo() {
        MainDeck deck = launch();
        ListView table = PuanDurumuTest.secondLeague(PuanDurumuTest.mounted(deck));
        table.performItemClick(table.getChildAt(1), 1, 1);
        Intent intent = shadowOf(deck).getNextStartedActivity();
        Puan puan = (Puan) intent.getSerializableExtra("puan");

        TeamDetail detail = Robolectric.buildActivity(TeamDetail.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.list_view);
        // The header reads "2. " plus the team name, matching the position of the row that was
        // clicked.
        assertEquals("2. " + puan.team, texts(list.getChildAt(0)).get(0));
        // 6 teams, double round robin: 10 matches, one a round, each with this team
        assertEquals(1 + 10, list.getAdapter().getCount());
        // Starts at 1 to skip the header, and every match must have this team on one side.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            Match m = (Match) list.getAdapter().getItem(i);
            assertTrue(puan.team.equals(m.team1_name) || puan.team.equals(m.team2_name));
        }

        ImageView logo = list.getChildAt(0).findViewById(R.id.team_logo);
        waitUntil(() -> logo.getDrawable() instanceof TransitionDrawable);
        // the loaded picture fades in over the placeholder; a failed load shows the placeholder alone
        assertTrue(((TransitionDrawable) logo.getDrawable()).getDrawable(1) instanceof BitmapDrawable);
    }
}
