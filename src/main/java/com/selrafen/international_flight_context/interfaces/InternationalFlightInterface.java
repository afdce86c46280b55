/*
 * Defines the callback contracts for the international flight booking flow. MainPageFragment is
 * implemented by the page that owns the step pager and the shared booking state, and the step
 * pages call it to hand data forward and switch pages. The smaller interfaces describe callbacks
 * for receiving captcha results, ticket lists, rules data, and success or failure messages.
 */
package com.selrafen.international_flight_context.interfaces;

import com.selrafen.common_context.models.international_flight.DataForeign;
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.models.international_flight.passenger.IfRegisterResponseData;
import com.selrafen.common_context.models.international_flight.role.RulesFlighti;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.payment.StatusResponse;

import java.util.List;

public interface InternationalFlightInterface {

    interface MainPageFragment {
        /**
         * The position is a pager index; the implementing main page handles indices 0 through 6.
         */
        void onPageChanged(int position);

        void setDataForm(IfSearchInfo search_info);

        void changePassengerInfo(List<PassengerInformation> passenger_info);

        void setTicketList(DataForeign data_list);

        /**
         * In the main page, type 1 opens the confirm page and type 2 shows a details dialog; any
         * other value only stores the ticket.
         */
        void setSelectedTicket(int type, ForeignTwoWay selected_item);

        void setDataPaymentRegister(IfRegisterResponseData payment_data);

        void setDataPayment(StatusResponse data_payment);

    }

    interface DfPassengerInfoFragment {
        /**
         * Takes a status code together with the captcha and its code.
         */
        void set_captcha(int status, String captcha, String capt_code);

        void registerBtnEnable(boolean enable);
    }

    interface PassengerInfoFragment {
        void editPassengerInfo(int position);
    }

    interface DfTicketListFragment {
        void set_data_receive(DataForeign data_list);

        /**
         * Reports success or failure of a request, with a message to show.
         */
        void result_get(boolean status, String message);
    }

    interface IfRoleInfoFragment {
        void set_data_receive(RulesFlighti data_list);
        void result_get(boolean status, String message);
    }
}
