/*
 * Holds the result of an international flight registration: price figures as boxed Integers, an
 * id, the params object, bank entries and a change description.
 */
package com.selrafen.common_context.models.international_flight.passenger;

import com.selrafen.common_context.models.passenger.Bank;

import java.io.Serializable;
import java.util.ArrayList;

public class IfRegisterResponseData implements Serializable {
    public Integer mojodi;
    public Integer price;
    public Integer discount;
    public Integer totalPrice;
    public Integer etebar;
    public String id;
    public IfRegisterResponseParams params;
    /**
     * Declared as the concrete ArrayList, so anything that fills or assigns it must supply that
     * type.
     */
    public ArrayList<Bank> bank;
    public String change_description;
}
