/*
 * Serializable record of an int id with icon, title and value strings.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class OtherItem implements Serializable {
    public int id;
    public String icon;
    public String title;
    public String value;
}
