/*
 * One filter option with an id, a title, a description that defaults to empty, and a start and end
 * time.
 */
package com.selrafen.common_context.models.filter;

import java.io.Serializable;

public class FilterList implements Serializable {
    public String id;
    public String title;
    public String desc = "";
    public int start_time;
    public int end_time;
    public boolean model = true;
}
