/*
 * One package in Tour.packages. Counts are Integers. Dates appear both as strings and as
 * DatePersian parts. It also holds lists of services, price groups, transport legs and travel
 * program steps.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;
import java.util.List;

public class TourPackages implements Serializable {

    public String package_id;
    public Integer days_count;
    public String from_date;
    public String to_date;
    public Integer nights_count;
    public String title;
    public List<Prices> two_bed_price;
    public DatePersian from_date_j;
    public DatePersian to_date_j;
    public List<PackageService> service;
    public List<PackagePrice> price;
    public List<PackageTransportation> transportation;
    public List<PackageTravelProgram> travel_program;
    public String travel_company_name;
    public String travel_company_yata;
    /**
     * Primitive booleans, so both read as false when the JSON omits them.
     */
    public boolean expire_start;
    public boolean expire_end;
    public String online_reserve;
    public String tour_id;
}
