/*
 * One price group of a tour package, holding sub prices and hotel prices. opened starts false, and
 * the Integer min_price may be null.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;
import java.util.List;

public class PackagePrice implements Serializable {

    public boolean opened = false;
    public List<PackageSubPrice> sub_price;
    public List<PackageHotelPrice> hotel_price;
    public String id;
    public String title;
    public String des;
    public Integer min_price;
}
