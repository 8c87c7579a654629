/*
 * Serializable media record; Genson maps the JSON keys videoUrl, total and id onto video_url,
 * total_item and hid, while every other public field binds by its own name.
 */
package com.draralia.kralspor.model;

import com.owlike.genson.annotation.JsonProperty;

import java.io.Serializable;

public class Media implements Serializable {

    public String image;
    public String title;
    public String thumb_image;
    @JsonProperty("videoUrl")
    public String video_url;
    public String download_link;
    public String description;

    @JsonProperty("total")
    public int total_item;

    @JsonProperty("id")
    public String hid;

    /**
     * pictureUrl and url are unannotated, so they bind to JSON keys of the same names, separately
     * from image, thumb_image and video_url.
     */
    public String pictureUrl;
    public String type;

    public int total_comment;

    public int height;
    public int width;
    public int index;
    public int indexNo;
    public String url;

    public Media() {
    }
}
