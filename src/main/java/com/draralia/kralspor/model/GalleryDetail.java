/*
 * Serializable gallery item; Genson reads the JSON keys pictureUrl, description and id into
 * thumb_image, title and hid, so renaming these fields does not change the JSON they bind to.
 */
package com.draralia.kralspor.model;

import com.owlike.genson.annotation.JsonProperty;

import java.io.Serializable;

public class GalleryDetail implements Serializable {

    @JsonProperty("pictureUrl")
    public String thumb_image;

    @JsonProperty("description")
    public String title;

    @JsonProperty("id")
    public String hid;

    public GalleryDetail() {

    }
}
