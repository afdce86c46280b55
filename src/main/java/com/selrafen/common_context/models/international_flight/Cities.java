/*
 * Holds one airline filter entry: a name, an Integer count that may be null, and a model flag.
 */
package com.selrafen.common_context.models.international_flight;

import java.io.Serializable;

public class Cities implements Serializable {
    public String airport;
    public String airportf;
    public String dataf;
    public String searchid;
    public boolean model;
    public String yata;
}
