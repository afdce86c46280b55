/*
 * Bundles one search's id, the list of matching Service records and the filter options that came
 * with them.
 */
package com.selrafen.common_context.models.service;

import com.selrafen.common_context.models.filter.FilterOptions;
import com.selrafen.common_context.models.service.detail.Service;

import java.io.Serializable;
import java.util.List;

public class ServiceDataSearch implements Serializable {
    public Integer searchid;
    public List<Service> dataList;
    public FilterOptions filterOptions;
}
