/*
 * Holds one city or airport entry for DataForeign.CitiesT; its searchid is a String, unlike the
 * Integer one in DataForeign.
 */
package com.selrafen.common_context.models.international_flight;

import java.io.Serializable;
import java.util.List;

/**
 * Top level of an international flight search result: a numeric search id, the stop, airline and
 * city lists, and the flight offers in datalist.
 */
public class DataForeign implements Serializable {
    public Integer searchid;
    public List<Stops> StopsT;
    public List<Airlines> AirlinesT;
    public List<Cities> CitiesT;
    public List<DataList> datalist;

}
