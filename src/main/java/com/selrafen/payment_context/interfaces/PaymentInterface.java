/*
 * Callback contract the payment presenter uses to push load results, the bank list and a decoded
 * captcha image back to the form view.
 */
package com.selrafen.payment_context.interfaces;

import com.selrafen.common_context.models.passenger.Bank;

import java.util.List;

public interface PaymentInterface {
    interface PaymentFormFragment {
        void result_get(boolean is_success, String msg);

        void set_data_receive(List<Bank> bank_list);

        void set_captcha(int captcha_id, String base_64);
    }
}
