/*
 * Fetches one league's fixture and shows one round of it at a time. baseInit tries the saved file
 * first and calls connectToWeb only when that fails, and both paths end in showFikstur.
 * showFikstur fills in every Match and builds the round list for the spinner. The spinner's
 * listener copies the chosen round into roundMatches, the list FiksturAdapter draws from, and then
 * notifies the adapter. The fikstur field is assigned in showFikstur before the spinner gets its
 * adapter and selection, because the listener reads it.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.owlike.genson.Genson;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.Fiksture;
import com.draralia.kralspor.model.Match;
import com.draralia.kralspor.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The season's fixture of one league ("lig_index" 0 Süper Lig, any other value 1. Lig), one round
 * at a time, chosen in the spinner. The fixture comes from the file PuanDurumu saved, or from the
 * server when there is none yet. It opens at the first round that still has a match today or
 * later.
 */
public class FiksturList extends BaseActivity {

    /**
     * Indexed by spinner position: showFikstur adds one label per entry of matches, in the same
     * order, so position i is round i.
     */
    private Fiksture fikstur;
    /**
     * The same list object given to FiksturAdapter, so it is cleared and refilled but never
     * replaced; a new list would leave the adapter drawing the old one.
     */
    private ArrayList<Match> roundMatches = new ArrayList<>();
    private FiksturAdapter adapter;
    private Spinner roundSpinner;
    /**
     * The progress bar shown during the web request, not the round picker, which is roundSpinner.
     */
    private ProgressBar spinner;

    private void baseInit() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        Intent intent = getIntent();
        int selectedLig = intent.getIntExtra("lig_index", 0);
        actionBar.setTitle(selectedLig == 0 ? "Süper Lig Fikstürü" : "1. Lig Fikstürü");

        spinner = (ProgressBar) findViewById(R.id.spinner);
        roundSpinner = (Spinner) findViewById(R.id.round_spinner);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new FiksturAdapter(this, roundMatches);
        listView.setAdapter(adapter);
        roundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first keeps the previous round's rows from staying under the new ones.
                roundMatches.clear();
                roundMatches.addAll(fikstur.matches.get(position));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        GeneralJSONParser parser = new GeneralJSONParser("", RequestTypes.EMPTY, this, null);
        // Each league has its own saved file, chosen by the same 0-versus-other test as the title.
        String data = parser.readFromFile(selectedLig == 0 ? "fikstur_superlig.json" : "fikstur_1lig.json");
        Fiksture saved = null;
        try {
            // Any failure here, such as a missing or unreadable file, leaves saved null, so the
            // fixture is fetched from the server.
            saved = new Genson().deserialize(data, Fiksture.class);
        } catch (Exception e) {
        }

        // A fixture without a match list is treated like a missing one.
        if (saved != null && saved.matches != null) {
            showFikstur(saved);
        } else {
            connectToWeb(selectedLig == 0 ? Constants.FIKSTUR_URL : Constants.FIKSTUR_1LIG_URL);
        }
    }

    private void connectToWeb(String url) {
        spinner.setVisibility(View.VISIBLE);
        new WebServiceClient(this, RequestTypes.FIKSTUR, url, 10000, "GET", null, new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> items, String error, double statusCode) {
                spinner.setVisibility(View.GONE);
                // The first item is the fixture. An error, an empty list or a fixture without
                // matches only shows the toast, and the spinner stays empty.
                if (error == null && items.size() != 0 && ((Fiksture) items.get(0)).matches != null) {
                    showFikstur((Fiksture) items.get(0));
                } else {
                    showToastMessage(error);
                }
            }
        });
    }

    /**
     * Fills in team names and the long date of every match, then lists the rounds in the spinner.
     * Selecting a round fills the list.
     */
    private void showFikstur(Fiksture f) {
        // Assigned before setSelection below, since the selection listener reads fikstur.
        fikstur = f;
        SimpleDateFormat inputFormatter = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMMM yyyy, EEEE");
        // yyyyMMdd text compares in date order.
        SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyyMMdd");
        // Today as yyyyMMdd text. A match dated today formats to the same text, so compareTo gives
        // 0 and its round counts as upcoming.
        String today = dayFormatter.format(new Date());
        // Stays -1 until the first round, in list order, that holds a match dated today or later.
        int currentRound = -1;

        ArrayList<String> rounds = new ArrayList<>();
        for (int i = 0; i < f.matches.size(); i++) {
            // Labels count from 1 while spinner positions count from 0: position 0 is labelled "1.
            // Hafta".
            rounds.add((i + 1) + ". Hafta");
            ArrayList<Match> matches = f.matches.get(i);
            for (int j = 0; j < matches.size(); j++) {
                Match m = matches.get(j);
                // The names are written into the Match objects themselves, which FiksturAdapter
                // then displays; an id missing from f.teams gives an empty name.
                m.team1_name = getTeamName(m.team1_id, f.teams);
                m.team2_name = getTeamName(m.team2_id, f.teams);
                m.hour = m.hour.trim();
                try {
                    // If the date cannot be parsed, date_string is left unchanged.
                    Date date = inputFormatter.parse(m.date);
                    m.date_string = outputFormatter.format(date);
                    // The currentRound < 0 test keeps the earliest such round; matches in later
                    // rounds cannot move it.
                    if (currentRound < 0 && dayFormatter.format(date).compareTo(today) >= 0) {
                        currentRound = i;
                    }
                } catch (Exception e) {
                }
            }
        }

        // The spinner shows the rounds labels, so its positions line up with f.matches.
        ArrayAdapter<String> roundAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rounds);
        roundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roundSpinner.setAdapter(roundAdapter);
        // After the season every round is past, so the last one is shown.
        roundSpinner.setSelection(currentRound < 0 ? rounds.size() - 1 : currentRound);
    }

    /**
     * Returns the name of the first team with this id, or "" if there is none.
     */
    private String getTeamName(int id, ArrayList<Team> teams) {
        // A linear scan, run twice per match, and the first team with the id wins.
        for (int i = 0; i < teams.size(); i++) {
            if (teams.get(i).id == id) {
                return teams.get(i).name;
            }
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fikstur_list);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        baseInit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        setOnSight(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnSight(true);
    }
}
