/*
 * Holds the CheckInF and CheckOutF strings that DataCaptcha carries as its search field.
 */
package com.selrafen.common_context.models.common;

import java.io.Serializable;

public class SearchCaptcha implements Serializable {

    public String CheckInF;

    public String CheckOutF;
}
