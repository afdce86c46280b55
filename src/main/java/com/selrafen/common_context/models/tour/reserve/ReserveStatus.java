/*
 * Serializable result of a tour reservation: a message and numeric code, registration data in
 * viewparams, and a change description.
 */
package com.selrafen.common_context.models.tour.reserve;

import com.selrafen.common_context.models.passenger.RegisterResponseData;

import java.io.Serializable;

public class ReserveStatus implements Serializable {
    public String msg;
    public int code;
    public RegisterResponseData viewparams;
    public String change_description;
}
