/*
 * Serializable comment record whose @JsonProperty annotations tell Genson which JSON key each
 * field binds to, so the annotated name, not the field name, is what appears in the JSON.
 */
package com.draralia.kralspor.model;

import com.owlike.genson.annotation.JsonProperty;

import java.io.Serializable;

public class Comment implements Serializable {

    @JsonProperty("name")
    public String title;
    @JsonProperty("video_img")
    public String video_thumb;
    @JsonProperty("like")
    public int like_count;
    @JsonProperty("dislike")
    public int dislike_count;
    @JsonProperty("id")
    public String hid;
    @JsonProperty("comment")
    public String body;
    @JsonProperty("video")
    public String video_url;
    @JsonProperty("subComment")
    public int subcomment;

    /**
     * The fields below carry no annotation, so Genson matches them by their own names.
     */
    public String date;
    public String image;
    public User commenter;

    public int uye_id;
    public boolean liked, disliked;

    public String userIcon;

}
