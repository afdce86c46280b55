/*
 * Holds a registration response with the same fields as IfRegisterResponseData, except that params
 * is a RegisterResponseParams.
 */
package com.selrafen.common_context.models.passenger;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterResponseData implements Serializable {
    public Integer price;
    public Integer discount;
    public Integer mojodi;
    public Integer totalPrice;
    public Integer etebar;
    public String id;
    public RegisterResponseParams params;
    public ArrayList<Bank> bank;
    public String change_description;
}
