/*
 * Summarises the ticket of a past order: route, airline, dates, prices, status, payment status,
 * contact details and a PDF link. Several values come in pairs with an F-suffixed twin, such as
 * from/fromf, status/statusF and date/dateF.
 */
package com.selrafen.common_context.models.order_history;

import java.io.Serializable;

public class Ticket implements Serializable {
    /**
     * Only the id is numeric; every other field, prices included, is a String that must be parsed
     * before any arithmetic.
     */
    public Integer id;
    public String flightNumber;
    public String departure;
    public String from;
    public String fromf;
    public String tof;
    public String stops;
    public String to;
    public String airline;
    public String date;
    public String registerdate;
    public String registerdateF;
    public String pnr;
    public String discount;
    public String price;
    public String finalPrice;
    public String _class;
    public String status;
    public String statusF;
    public String paymentStatus;
    public String paymentStatusF;
    public String email;
    public String cellphoneNumber;
    public String passengersCount;
    public String bTypeE;

    public String dateF;
    public String captchaID;
    public String pdflink;

}
