/*
 * Holds a stop-count filter entry with the same count, name and model shape as Airlines.
 */
package com.selrafen.common_context.models.international_flight;

import java.io.Serializable;

public class Stops implements Serializable {
    public Integer count;
    public String name;
    public boolean model;
}
