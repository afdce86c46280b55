package com.selrafen.common_context.models.international_flight;

import java.io.Serializable;

/**
 * Shares its shape with Stops: a name, a count and a boolean.
 */
public class Airlines implements Serializable {
    public Integer count;
    public String name;
    public boolean model;
}
