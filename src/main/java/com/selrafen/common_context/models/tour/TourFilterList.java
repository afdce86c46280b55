/*
 * One filter option: an id, a display title and a boolean model flag.
 */
package com.selrafen.common_context.models.tour;

import java.io.Serializable;

public class TourFilterList implements Serializable {

    public String id;
    public String title;
    public boolean model;
}
