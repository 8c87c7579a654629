/*
 * Serializable gallery header holding a string id, an int total_comment and a list of Media in
 * resimler.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryHeader implements Serializable {

    public String id;
    public int total_comment;
    public ArrayList<Media> resimler;

    public GalleryHeader() {
    }
}
