/*
 * Callbacks linking the tour request pages: the main page switches pages and keeps the request and
 * its result, while the third step page takes button state, a result and a captcha.
 */
package com.selrafen.request_tour_context.interfaces;

import com.selrafen.common_context.models.request_tour.RequestTourInfo;

public interface RequestTourInterface {

    interface MainPageFragment {
        void onPageChanged(int position);
        void setRequestInformation(RequestTourInfo request_tour_info);
        void setResultMessage(String message, String data);
    }

    interface RequestTourStep3Fragment {
        void buttonEnable(boolean buttonEnable);
        void result_get(boolean result, String message, String data);
        void set_captcha(int captcha_id, String captcha);
    }
}
