/*
 * Serializable holder pairing a list of SEATES with one bus's details, with no logic.
 */
package com.selrafen.common_context.models.bus.pre_reserve;

import java.io.Serializable;
import java.util.List;

public class BusSeatRaft implements Serializable {

    public List<SEATES> Seates;

    /**
     * Boxed Integer, like Price, so it stays null rather than 0 when unset.
     */
    public Integer AvailableSeats;

    public String Company;

    public String ID;

    public Integer Price;

    public String Type;

    public String Description;

    public String Status;

    public String DepartureDate;
}
