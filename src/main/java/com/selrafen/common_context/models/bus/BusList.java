package com.selrafen.common_context.models.bus;

import java.io.Serializable;

/**
 * Mutable, serializable row for one bus trip. It holds provider and company, origin and
 * destination with their terminals, departure, seat count, prices, discount, and VIP and return
 * flags. copy() makes a field-by-field duplicate through Object.clone.
 */
public class BusList implements Cloneable, Serializable
{
    public String id;
    public String providerKey;
    public String CompanyCode;
    public String BusType;
    public String DepartureDate;
    public String departureTimeFormat;
    public String DepartureTime;
    public String OriginCode;
    public String OriginName;
    public String OriginPersianName;
    public int OriginTerminalCode;
    public String OriginTerminalPersianName;
    public String OriginTerminalName;
    public String DestinationName;
    public String DestinationCode;
    public String DestinationPersianName;
    public int DestinationTerminalCode;
    public String DestinationTerminalName;
    public String DestinationTerminalPersianName;
    public int AvailableSeatCount;
    public int stops;
    public int MidwayCityCode;
    public int MidwayCity;
    public int Price;
    public int IsVip;
    public int DiscountPercentage;
    public String Description;
    public String BriefDescription;
    /**
     * Boxed, so these totals can be null, while Price and the per-passenger prices are ints that
     * default to 0.
     */
    public Integer totalPrice;
    public Integer totalPriceFinal;
    public int packageId;
    public String pricingType;
    public boolean returnBus;
    public String buytype;
    public int adultPrice;
    public int childPrice;
    public int infantPrice;
    public String CompanyName;
    public String CompanyPersianName;
    public String CompanyLogo;


    /**
     * Starts from a new empty BusList, so a non-null object comes back even if clone throws.
     * Because the class implements Cloneable, super.clone copies every field. The fields are
     * Strings, ints, Integers and a boolean, all immutable, so setting a field on the copy never
     * changes the original.
     */
    public BusList copy()
    {
        BusList model = new BusList();
        try
        {
            model = (BusList) this.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Defers to Object.clone, which copies each field value as is; it stays protected, so outside
     * callers use copy().
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
