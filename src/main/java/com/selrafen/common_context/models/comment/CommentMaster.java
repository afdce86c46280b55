/*
 * Serializable summary for one commented item; every field, likes included, is a String, unlike
 * the Integer likes in Comment.
 */
package com.selrafen.common_context.models.comment;

import java.io.Serializable;

public class CommentMaster implements Serializable {

    public String id;

    public String review;

    public String type;

    public String type_id;

    public String comment;

    public String likes;

    public String travel;
}
