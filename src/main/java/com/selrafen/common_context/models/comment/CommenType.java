/*
 * Pairs one CommentMaster with its list of Comment entries in a serializable holder.
 */
package com.selrafen.common_context.models.comment;

import java.io.Serializable;
import java.util.List;

public class CommenType implements Serializable {

    public CommentMaster comment_master;

    public List<Comment> comment;
}
