/*
 * Serializable holder of a Team list and a list of Match lists, nested two levels deep.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Fiksture implements Serializable {

    public ArrayList<Team> teams;
    public ArrayList<ArrayList<Match>> matches;

}
