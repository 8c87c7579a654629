/*
 * Serializable item that holds an int type alongside a News reference and a Media reference.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class HomeItem implements Serializable {
    public int type;
    public News news;
    public Media media;
    public HomeItem() {
    }
}
