/*
 * Shows one team's fixture list under a header with its position, name and logo. The league index
 * and the standings entry come from the launching intent, and the index picks which bundled JSON
 * fixture file is read. Genson turns that file into allFikstur. Only the matches where the team
 * plays on either side are kept, with names, hour and date filled in along the way. baseInit must
 * run after setContentView, because it looks up list_view. getTeamName reads allFikstur, so it is
 * only called once parsing has succeeded.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.owlike.genson.Genson;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Fiksture;
import com.draralia.kralspor.model.Match;
import com.draralia.kralspor.model.Puan;
import com.draralia.kralspor.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TeamDetail extends BaseActivity{

    Fiksture allFikstur;
    private int selectedLig;
    private ArrayList<Match> teamFikstur = new ArrayList<>();

    private void baseInit() {        
        ActionBar ac = getSupportActionBar();
        ac.setHomeButtonEnabled(true);
        ac.setDisplayHomeAsUpEnabled(true);
        ac.setDisplayUseLogoEnabled(true);
        ac.setDisplayShowTitleEnabled(true);
        ac.setDisplayShowHomeEnabled(true);
        // The bar is set up and then hidden, so the home-as-up option has no visible effect on
        // this screen.
        ac.hide();
        
        Intent intent = getIntent();
        // A missing extra gives 0, which is the same as choosing the first league.
        selectedLig = intent.getIntExtra("lig_index", 0);
        // Callers must pass "puan": it is used without a null check in the match filter and in the
        // header text.
        Puan puan = (Puan) intent.getSerializableExtra("puan");
        
        String fileName = "fikstur_superlig.json";
        // Only index 0 keeps the superlig file; any other value, such as 1 or 3, loads the other
        // file.
        if (selectedLig != 0) {
            fileName = "fikstur_1lig.json";
        }
        
        GeneralJSONParser parser = new GeneralJSONParser("", RequestTypes.EMPTY, this, null);
        String json = parser.readFromFile(fileName);
        Genson genson = new Genson();
        try {
            // If parsing throws, allFikstur stays null, the loop below is skipped and the list
            // shows only the header.
            allFikstur = genson.deserialize(json, Fiksture.class);
        } catch (Exception e) {
            
        }
        
        if (allFikstur != null) {
            // Dates written as day.month.year with dots are reformatted to day, full month name,
            // year and weekday, in the device's default locale.
            SimpleDateFormat inputFormatter = new SimpleDateFormat("dd.MM.yyyy");
            SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMMM yyyy, EEEE");
            
            for (int i = 0; i < allFikstur.matches.size(); ++i) {
                ArrayList<Match> matches = allFikstur.matches.get(i);
                for (int j = 0; j < matches.size(); ++j) {
                    Match match = matches.get(j);
                    // Matches are kept in file order, round by round, whether the team is listed
                    // first or second.
                    if (puan.id == match.team1_id || puan.id == match.team2_id) {
                        match.team1_name = getTeamName(match.team1_id);
                        match.team2_name = getTeamName(match.team2_id);
                        match.hour = match.hour.trim();
                        try {
                            Date date = inputFormatter.parse(match.date);
                            // If a date cannot be parsed, date_string keeps whatever value it had
                            // and the match is still added.
                            match.date_string = outputFormatter.format(date);
                        } catch (Exception ex) {
                            
                        }
                        teamFikstur.add(match);
                    }
                }
            }
        }
                
        View header = getLayoutInflater().inflate(R.layout.team_header, null);
        TextView team_name = (TextView) header.findViewById(R.id.team_name);
        team_name.setText(puan.position+". "+puan.team);
        ImageView team_logo = (ImageView) header.findViewById(R.id.team_logo);
        
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.empty)                          
                .error(R.drawable.empty)              
                 .skipMemoryCache(true);

        Glide.with(this).load(Constants.TEAM_IMAGE_URL+puan.id+".png").apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(team_logo);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The header is added before the adapter is set, which older platform versions require.
        listView.addHeaderView(header);
        listView.setAdapter(new FiksturAdapter(this, teamFikstur));
    }
    
    /**
     * Scans the team list linearly and returns the first matching name, or an empty string for an
     * unknown id.
     */
    private String getTeamName(int teamId) {
        for (int i = 0; i < allFikstur.teams.size(); ++i) {
            Team team = allFikstur.teams.get(i);
            if (team.id == teamId) {
                return team.name;
            }
        }
        return "";
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the back navigation so the closing screen slides out to the right, the reverse
        // of the entry animation in onCreate.
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    
      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.team_detail);
        this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);       
        baseInit();
      }
      
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, though only the home button has an action.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
             break;
             default:
             break;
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
