/*
 * Bundles an int id, a list of BusList rows and FilterOptions into one serializable payload.
 */
package com.selrafen.common_context.models.bus;

import com.selrafen.common_context.models.filter.FilterOptions;

import java.io.Serializable;
import java.util.List;

public class BusListData implements Serializable
{
    public int searchid;
    public List<BusList> datalist;
    public FilterOptions filterOptions;
}
