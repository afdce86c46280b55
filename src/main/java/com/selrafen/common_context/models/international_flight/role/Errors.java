/*
 * Holds an error id and message; both Baggage and Rules embed one.
 */
package com.selrafen.common_context.models.international_flight.role;

import java.io.Serializable;

public class Errors implements Serializable {
    public String Id;
    public String Message;
}
