/*
 * Serializable match record holding both teams' ids, names and scores, with scores kept as strings
 * and the date split across date, date_string and hour strings.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Match implements Serializable {

    public int team1_id;
    public String team1_name;
    public String team1_score;
    public int team2_id;
    public String team2_name;
    public String team2_score;
    public String date;
    public String date_string;
    public String hour;

}
