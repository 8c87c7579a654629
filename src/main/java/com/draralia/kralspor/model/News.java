/*
 * Serializable news item filled by Genson from JSON, with @JsonProperty renaming the keys
 * pictureUrl, categoryName, id, totalComment, webUrl and redirectUrl onto the fields beneath them.
 * It also carries nested data: a Category, an InfoExtra, an OverlayText, and Media lists for
 * galleries and videos.
 */
package com.draralia.kralspor.model;

import com.owlike.genson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable {

    public String title;
    @JsonProperty("pictureUrl")
    public String image;

    public String time;
    @JsonProperty("categoryName")
    public String category_title;
    public Category category;

    public String date;
    public String body;

    @JsonProperty("id")
    public String hid;
    @JsonProperty("totalComment")
    public int comment_count;

    public int position;
    public int option;
    public int onay;
    public int nocomment;

    public int section_category;
    public int index;
    public boolean ready;

    public int width;
    public int height;
    public int width_original;
    public int height_original;

    public int ads_invisible;

    /**
     * url binds to JSON key webUrl while app_url binds by its own name, so the two values come
     * from different keys.
     */
    @JsonProperty("webUrl")
    public String url;
    public String app_url;

    @JsonProperty("redirectUrl")
    public String redirect_url;

    public String subtitle;
    public String type;

    public InfoExtra infoExtra;
    public OverlayText overlay_text;

    public ArrayList<Media> galleries;
    public ArrayList<Media> videos;

    public News() {
    }
}
