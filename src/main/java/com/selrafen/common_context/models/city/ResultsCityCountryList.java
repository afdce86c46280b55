/*
 * Wraps a list of CityList entries in one serializable results field.
 */
package com.selrafen.common_context.models.city;

import java.io.Serializable;
import java.util.List;

public class ResultsCityCountryList implements Serializable {

    public List<CityList> results;

}
