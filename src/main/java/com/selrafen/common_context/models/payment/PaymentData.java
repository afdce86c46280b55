/*
 * Wraps a single id, kept as a String, with no other state.
 */
package com.selrafen.common_context.models.payment;

import java.io.Serializable;

public class PaymentData implements Serializable {

    public String id;
}
