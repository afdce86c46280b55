/*
 * A titled filter group keyed by field, with an image, two display flags and its child options.
 */
package com.selrafen.common_context.models.filter;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public class FilterGroup implements Serializable {
    public String field;
    public String title;
    public Drawable image;
    /**
     * Both flags default to true, so a new group shows its children and starts checked.
     */
    public boolean show_children=true;
    public boolean checked=true;
    public List<FilterList> children;

}
