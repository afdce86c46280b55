/*
 * Holds train search form state and fills it with defaults on construction: one adult, no child,
 * infant or Janbaz passengers, TripType 1, CabinType 2, Type 1, no coupe, and a fixed Mashhad to
 * Tehran route. DepartDate and ReturnDate are left null, so the caller must set them before they
 * are read. auto_search starts false.
 */
package com.selrafen.common_context.models.train;

import com.selrafen.common_context.models.city.CityYata;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class TrainSearchInfo implements Serializable {
    public CityYata Origin;
    public CityYata Destination;
    public DateTimeFormat DepartDate;
    public DateTimeFormat ReturnDate;
    public int Adult;
    public int Child;
    public int Infant;
    public int Janbaz;
    public int TripType;
    public int CabinType;
    public int Type;
    public boolean Iscoupe;
    public boolean auto_search = false;

    public TrainSearchInfo() {
        this.Type = 1;
        // Each constructor call builds new CityYata objects, so two instances never share an
        // origin or destination object.
        this.Origin = SetOrigin();
        this.Destination = SetDestination();
        this.Adult = 1;
        this.Child = 0;
        this.Infant = 0;
        this.Janbaz = 0;
        this.TripType = 1;
        this.CabinType = 2;
        this.Iscoupe = false;
    }

    private CityYata SetOrigin() {
        CityYata Origin = new CityYata();
        Origin.data = "Mashhad";
        Origin.dataf = "\u0645\u0634\u0647\u062f";
        Origin.parent = "0";
        // dis joins the escaped text from dataf and the Latin name from data with a comma.
        Origin.dis = "\u0645\u0634\u0647\u062f,Mashhad";
        Origin.id = 80;
        return Origin;
    }

    private CityYata SetDestination() {
        CityYata Destination = new CityYata();
        Destination.data = "Tehran";
        Destination.dataf = "\u062a\u0647\u0631\u0627\u0646";
        Destination.parent = "0";
        Destination.dis = "\u062a\u0647\u0631\u0627\u0646,Tehran";
        Destination.id = 30;
        return Destination;
    }

}
