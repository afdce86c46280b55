/*
 * Declares the callback contracts for the domestic flight booking flow. MainPageFragment is the
 * host side, which the step pages use to hand over search data, ticket choices, passenger lists
 * and payment results. The nested interfaces give single step pages their own entry points, such
 * as delivering a ticket list, toggling the register button or showing a captcha.
 */
package com.selrafen.domestic_flight_context.interfaces;

import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightListData;
import com.selrafen.common_context.models.domestic_fight.SearchInfo;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;

import java.util.List;

public interface DomesticFlightInterface {

    interface MainPageFragment {
        void onPageChanged(int page);

        void setDataForm(SearchInfo search_info);

        void changePassengerInfo(List<PassengerInformation> passengers, int infant);

        void setTicketList(DomesticFlightListData data_list);

        /**
         * In DomesticFlightMainPageFragment, action 1 stores the ticket and opens the confirm
         * step, action 2 shows a details dialog, and any other value does nothing.
         */
        void setSelectedTicket(int action, DomesticFlightList domesticFlightList);

        void setDataPaymentRegister(RegisterResponseData payment);

        void setDataPayment(StatusResponse response);
    }


    interface DfTicketListFragment {
        void set_data_receive(DomesticFlightListData data);

        void result_get(boolean status, String message);
    }

    interface DfPassengerInfoFragment {
        void registerBtnEnable(boolean status);

        void set_captcha(int companyId, String baseImage, String token, int fontSize);
    }

    interface PassengerInfoFragment {
        void editPassengerInfo(int position);
    }
}
