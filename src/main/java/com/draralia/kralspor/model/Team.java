/*
 * Serializable team record of an int id, a name and a logo string.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Team implements Serializable {
    public int id;
    public String name;
    public String logo;
}
