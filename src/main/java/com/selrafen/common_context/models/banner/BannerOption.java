/*
 * Serializable bundle of per-service values that a banner can carry. It holds origins,
 * destinations and dates for domestic flights, trains, international flights, tours, hotels and
 * buses, plus a service type and a visa country. Dates are boxed Long, so an unset date is null,
 * while the trip and search type fields are ints that default to 0.
 */
package com.selrafen.common_context.models.banner;

import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.city.CityYata;
import com.selrafen.common_context.models.city.CountryList;
import com.selrafen.common_context.models.city.FlightDomesticCity;
import com.selrafen.common_context.models.service_type.ServiceType;

import java.io.Serializable;

public class BannerOption implements Serializable
{
    public FlightDomesticCity flight_origin;
    public FlightDomesticCity flight_destination;
    public Long flight_from_date;

    public int train_trip_type;
    /**
     * Domestic flight and bus ends use FlightDomesticCity, train and flighti ends use CityYata,
     * and tour, hotel and service places use CityList.
     */
    public CityYata train_origin;
    public CityYata train_destination;
    public Long train_from_date;
    public Long train_to_date;

    public int flighti_trip_type;
    public CityYata flighti_origin;
    public CityYata flighti_destination;
    public Long flighti_from_date;
    public Long flighti_to_date;

    public Long tour_from_date;
    public Long tour_to_date;
    public int tour_type_search;
    public CityList tour_origin;
    public CityList tour_destination;

    public Long hotel_from_date;
    public Long hotel_to_date;
    public CityList hotel_destination;

    public FlightDomesticCity bus_origin;
    public FlightDomesticCity bus_destination;
    public Long bus_from_date;

    public int service_type_search;
    public ServiceType service_type;
    public CityList service_destination;
    public Long service_from_date;

    public CountryList visa_destination;
}
