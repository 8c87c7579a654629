/*
 * Serializable table row with an int id and position plus a team name; points, played, wins,
 * draws, loses, scored, against, average and sort are all held as strings.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Puan implements Serializable {
    public int id;
    public int position;
    public String team;
    public String points;
    public String played;
    public String wins;
    public String draws;
    public String loses;
    public String scored;
    public String against;
    public String average;

    public String sort;
}
