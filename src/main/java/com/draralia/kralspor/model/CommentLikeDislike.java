/*
 * Serializable record of a string comment id with integer like and dislike values.
 */
package com.draralia.kralspor.model;

import java.io.Serializable;

public class CommentLikeDislike implements Serializable {

    public String comment_id;
    public int like, dislike;

    public CommentLikeDislike() {

    }
}
