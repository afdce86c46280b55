/*
 * Holds a search response: tour listings in dataList plus ten lists of TourFilterList options, one
 * per filter category.
 */
package com.selrafen.common_context.models.tour;

import java.io.Serializable;
import java.util.List;

public class TourDataSearch implements Serializable {

    public List<TourFilterList> Origin, Destination, Season, Star, Company, Type, Class, TravelType, TravelTypeFilter, TourType;
    public List<DataList> dataList;
}
