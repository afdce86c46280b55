/*
 * Bundles the fare rules and baggage results in one object; either part may be null.
 */
package com.selrafen.common_context.models.international_flight.role;

import java.io.Serializable;

public class RulesFlighti implements Serializable {
    public Rules rules;
    public Baggage baggage;
}
