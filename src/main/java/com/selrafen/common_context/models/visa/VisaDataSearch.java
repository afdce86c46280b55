/*
 * Visa search result: the matching Visa records, the id of the search, and the filter options for
 * narrowing the results.
 */
package com.selrafen.common_context.models.visa;

import com.selrafen.common_context.models.filter.FilterOptions;
import com.selrafen.common_context.models.visa.detail.Visa;

import java.io.Serializable;
import java.util.List;

public class VisaDataSearch implements Serializable {
    public List<Visa> dataList;
    public Integer searchid;
    public FilterOptions filterOptions;
}
