/*
 * Serializable record of one train offer in search results, carrying company, terminal, wagon,
 * seat, price and schedule fields as they arrive in the response. Dates and times are plain
 * strings, so any parsing or formatting happens in whatever reads this record. Integer fields are
 * boxed and stay null when a value is absent, while the primitive boolean fields default to false,
 * so an absent flag cannot be told apart from an explicit false.
 */
package com.selrafen.common_context.models.train;

import java.io.Serializable;

public class Train implements Serializable {
    public String CompanyCode;
    public Integer Owner;
    public String CompanyName;
    public String CompanyPersianName;
    public String CompanyLogo;
    public String CompanyNameE;
    public boolean Media;
    /**
     * Boxed like the other prices, so unboxing it into int arithmetic throws NullPointerException
     * when no value was set.
     */
    public Integer Price;
    public String DepartureDate;
    public String DepartureTime;
    public String ArrivalDate;
    public String ArrivalTime;
    public Integer OriginTerminalCode;
    public String OriginTerminalName;
    public String OriginTerminalPersianName;
    public Integer DestinationTerminalCode;
    public String DestinationTerminalName;
    public String DestinationTerminalPersianName;
    public String WagonName;
    public String WagonTypeName;
    public Integer WagonType;
    public String CountingAll;
    public String BackgroundColor;
    public Integer Counting;
    public Integer AvailableSeatCount;
    public String DiscountPercent;
    public Integer PathCode;
    public Integer FullPrice;
    public String Tooltip;
    public boolean IsDisabled;
    public String pricingType;
    public Integer soldcounting;
    public Integer totalPrice;
    public Integer childPrice;
    public Integer infantPrice;
    public Integer CircularPeriod;
    public Integer TrainNumber;
    public Integer CircularNumberSerial;
    public Integer Compartment;
    public Integer CompartmentCapicity;
    public Integer AxleCode;
    public Integer stops;
    /**
     * Distinguishes a return-leg train from an outbound one, but reads false whenever the value is
     * absent.
     */
    public boolean returnTrain;
    public String buytype;
    public String buykinde;
    public Integer degree;
    public String providerKey;
    public String id;
    public String PassengerType;
    public boolean AirConditioning;
    public Integer searchId;
    public Integer OriginCode;
    public Integer DestinationCode;
    public Integer packageId;
    public Integer adultPrice;
    public String departureTimeFormat;
}
