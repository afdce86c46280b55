/*
 * Wraps a single Tour in the field tour.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class TourDataDetail implements Serializable {

    public Tour tour;
}
