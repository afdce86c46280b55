package com.selrafen.common_context.models.city;

import java.io.Serializable;

/**
 * Every text field defaults to an empty string, so only id can be null on a fresh instance.
 */
public class CountryList implements Serializable {

    public String id;

    public String ename = "";

    public String fname = "";

    public String code = "";

    public String cname = "";

    public String country_code = "";

    public String name = "";

    public String name_en = "";

    public String text = "";
}
