/*
 * Serializable result with an int err_code, a message string, and video and image URL strings.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class VideoCommentResult implements Serializable {
    public int err_code;
    public String message;
    public String video_url;
    public String image_url;
}
