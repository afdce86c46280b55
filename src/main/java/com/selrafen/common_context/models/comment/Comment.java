/*
 * Serializable comment record that nests replies through its children list, forming a tree.
 */
package com.selrafen.common_context.models.comment;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    public String user_id;

    public Integer status;

    public Integer parent_id;

    public String message;

    public String email;

    public String comment_id;

    public String user_type;

    /**
     * Each child is itself a Comment, so walking a whole thread must recurse.
     */
    public List<Comment> children;

    public String type_id;

    public Integer likes;

    public String suggest_others;
}
