/*
 * A title and value filter option whose model flag defaults to false.
 */
package com.selrafen.common_context.models.filter;

import java.io.Serializable;

public class FilterListItems implements Serializable {
    public String title;
    public String value;
    public boolean model;
}
