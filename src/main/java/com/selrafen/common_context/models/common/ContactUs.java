/*
 * Serializable set of contact details as Strings, plus a lat and lng pair.
 */
package com.selrafen.common_context.models.common;

import java.io.Serializable;

public class ContactUs implements Serializable {

    public String telegram;

    public String instagram;

    public String linkedin;

    public String facebook;

    public String email1;

    public String address;

    public String mobile;

    public String twitter;

    public String gPlus;

    /**
     * Primitive doubles, so an unset position reads as 0.0, not null.
     */
    public double lat;

    public double lng;

    public String email2;

    public String tell;
}
