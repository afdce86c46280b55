/*
 * Holds one item whose fields span tour, flight and train shapes. Gson fills only the keys a given
 * item has, so most fields stay null for any one item. The JSON key "package" binds to packages
 * through SerializedName. Expose only matters to a Gson built to exclude fields without it, and
 * such a Gson would skip every other field here.
 */
package com.selrafen.common_context.models.tour.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrafen.common_context.models.international_flight.Legs;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.models.tour.Packages;

import java.io.Serializable;
import java.util.List;

public class ListDid implements Serializable {

    @Expose
    @SerializedName("package")
    public Packages packages;
    public DataList service;
    public String takeoffTime;
    public String airelineName;
    public String Class;
    public String DepartureTime;
    public String DestinationName;
    public String DestinationTerminalName;
    public String DestinationPersianName;
    public String airline;
    public String flightNumber;
    /**
     * Flight legs, typed with the international_flight model.
     */
    public List<Legs> legs;
    public String departureTimeFormat;
    public String WagonTypeName;
    public String CompanyPersianName;
    public String WagonName;
    public String DestinationTerminalPersianName;
    public String DestinationTerminalCode;
    public String OriginTerminalPersianName;
    public String OriginTerminalName;
    public String DestinationCode;
    public String arriveTime;
    public String flightTime;

    /**
     * These reuse the tour models Packages and DataList, so they carry the same nullable, mostly
     * string fields.
     */
    public Packages visa_packages;
    public DataList tour;
    public DataList train;
    public DataList visa;
}
