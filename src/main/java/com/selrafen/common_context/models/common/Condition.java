/*
 * Serializable holder of one String per topic, register through tour, with no logic; unset fields
 * stay null.
 */
package com.selrafen.common_context.models.common;

import java.io.Serializable;

public class Condition implements Serializable {

    public String register;

    public String hotel;

    public String hoteli;

    public String flight;

    public String flighti;

    public String train;

    public String bus;

    public String hotelInternal;

    public String tour;
}
