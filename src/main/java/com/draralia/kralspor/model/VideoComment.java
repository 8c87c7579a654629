/*
 * Serializable record of four strings: title, date, comment and name.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class VideoComment implements Serializable {
    public String title;
    public String date;
    public String comment;
    public String name;
}
