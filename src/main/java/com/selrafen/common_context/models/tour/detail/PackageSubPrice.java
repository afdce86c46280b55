/*
 * One priced room or person type in a package price, with capacity and a list of PriceList
 * entries. Counts and prices are strings.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;
import java.util.List;

public class PackageSubPrice implements Serializable {

    public String id;
    public String tour_id;
    public String package_id;
    public String title;
    public String type;
    public String type_label;
    public String price_type;
    public String price_id;
    public String pre_price;
    public String room_price;
    public String capacity;
    public List<PriceList> price_list;
    public String fill_capacity;
    public String orders;

    /**
     * Starts at 0; an int, so it never holds null.
     */
    public int my_count_selected = 0;

}
