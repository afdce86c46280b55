/*
 * Pairs a list of DomesticFlightList results with an integer search id.
 */
package com.selrafen.common_context.models.domestic_fight;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, with its DomesticFlightList elements.
 */
public class DomesticFlightListData implements Serializable {

    /**
     * The list is null until it is assigned, because none is created here.
     */
    public List<DomesticFlightList> data ;
    public int searchid;

}
