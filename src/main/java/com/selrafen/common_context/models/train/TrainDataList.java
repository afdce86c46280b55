/*
 * Train search response: the train data plus filter option lists for cities, wagons, train
 * companies and companies, with separate wagon and train company lists for the return leg.
 */
package com.selrafen.common_context.models.train;

import com.selrafen.common_context.models.filter.FilterListItems;

import java.io.Serializable;
import java.util.List;

public class TrainDataList implements Serializable {
    public TrainData datalist;
    public List<FilterListItems> Cities;
    public List<FilterListItems> Wagon;
    public List<FilterListItems> Trainco;
    public List<FilterListItems> Company;
    public List<FilterListItems> returnWagon;
    public List<FilterListItems> returnTrainco;
}
