/*
 * Holds the filter choices on offer: star, category and Busco as title and value items, and the
 * other groups as TourFilterList entries.
 */
package com.selrafen.common_context.models.filter;

import com.selrafen.common_context.models.tour.TourFilterList;

import java.io.Serializable;
import java.util.List;

public class FilterOptions implements Serializable {
    public List<FilterListItems> star, category, Busco;
    public List<TourFilterList> Agents, City, GoalTravel, ServiceType;
}
