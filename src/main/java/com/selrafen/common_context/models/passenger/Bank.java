/*
 * Holds a bank option with an int id, two names and a link; both register response types list
 * these.
 */
package com.selrafen.common_context.models.passenger;

import java.io.Serializable;

public class Bank implements Serializable {
    public int id;
    public String nameP;
    public String name;
    public String link;
}
