/*
 * Date parts as strings, each starting empty rather than null; TourPackages uses it for
 * from_date_j and to_date_j.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class DatePersian implements Serializable {

    public String year = "";
    public String month = "";
    public String day = "";
    public String weak = "";

}
