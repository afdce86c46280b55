/*
 * One optional service of a tour package with its price and start and end times. my_selected
 * starts false until set.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class PackageService implements Serializable {

    public String id;
    public String service_name;
    public String desc;
    public String price;
    public String title;
    public String date_start;
    public String date_end;
    public String time_start;
    public String time_end;
    public String choose;

    public boolean my_selected = false;
}
