/*
 * Serializable category record with a numeric id, icon and title strings, and integer width and
 * height.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class Category implements Serializable {
    public int id;
    public String icon;
    public String title;
    public int width;
    public int height;
}
