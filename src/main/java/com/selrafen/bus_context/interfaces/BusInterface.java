/*
 * Declares the callback contracts used in the bus booking flow. MainPageFragment is what the step
 * pages call to hand results back to the host fragment, which implements it and uses each call to
 * store data and switch pages. The other nested interfaces group callbacks for single steps:
 * loading results, the received ticket list, seat selection and pre-reserve data, passenger
 * editing, and captcha handling.
 */
package com.selrafen.bus_context.interfaces;

import com.selrafen.common_context.models.bus.BusList;
import com.selrafen.common_context.models.bus.BusListData;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.bus.pre_reserve.BusPreReserve;
import com.selrafen.common_context.models.bus.pre_reserve.SEATES;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;

import java.util.List;

public interface BusInterface {

    interface MainPageFragment {

        void setDataForm(BusSearchInfo search_info);

        void setTicketList(BusListData data_list);

        /**
         * position is a boxed Integer, so callers may pass null; the host forwards it unchanged to
         * the passenger page.
         */
        void changePassengerInfo(Integer position, List<PassengerInformation> passenger_info);

        void onPageChanged(int position);

        void setDataPaymentRegister(RegisterResponseData payment_data);

        void setDataPayment(StatusResponse response_payment);

        /**
         * In the host implementation only a position of 1, meaning the ticket list page, is acted
         * on.
         */
        void setSelectedTicket(int position, BusList selected_item, int selected_chairs);
    }

    interface BusTicketListFragment {

        void result_get(boolean result , String message);

        void setSelectedTicket(int position, BusList selected_item);

        void set_data_receive(BusListData data);
    }

    interface BusSelectSeatFragment {

        void changeSelectSeat(int position);

        void result_get(boolean result , String message);

        void set_data_receive(BusPreReserve pre_reserve, List<SEATES> seates);
    }

    interface PassengerInfoFragment {

        void editPassengerInfo(int position);
    }

    interface BusPassengerInfoFragment {

        void registerBtnEnable(boolean result);

        void set_captcha(int flag,String image, String deCaptchaResult);
    }
}
