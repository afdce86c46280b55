/*
 * Holds one ticket's route, dates, price, status and payment fields as a passive record. All
 * fields except ticketType and buy_status are Strings, so callers parse numbers and dates
 * themselves.
 */
package com.selrafen.common_context.models.payment;

import com.google.gson.annotations.SerializedName;
import com.selrafen.common_context.models.tour.detail.ListDid;

import java.io.Serializable;

public class Ticket implements Serializable {


    public String email;
    public String cellphoneNumber;
    public ListDid listdid,listrid;
    public String captchaID;
    public String pnr;
    public String airline;
    public String from;
    public String to;
    public String date;
    public String dateF;
    public String redate;
    public String redateF;
    public String passengersCount;
    /**
     * The key is "class", a Java keyword, so the field is named _class and Gson maps it through
     * this annotation. Renaming the field is harmless, but changing the annotation value breaks
     * the mapping.
     */
    @SerializedName("class")
    public String _class;
    public String flightNumber;
    public String price;
    public String destination_name;
    public String goal_travel_name;
    public String id;
    public String registerdate;
    public String status;
    public String statusF;
    public String bTypeE;
    public String paymentStatus;
    public String paymentStatusF;
    public String pdflink;
    public Integer ticketType;
    public String expired;
    public String finalPrice;
    public String discount;
    public String fromf;
    public String tof;
    public Integer buy_status;
    public String buy_status_msg;
}
