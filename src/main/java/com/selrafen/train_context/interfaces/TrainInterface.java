/*
 * Declares the callback contracts that train-booking screens and their hosts use to hand each
 * other search data, ticket lists, selections, passenger details and reservation or payment
 * results. Each nested interface is one screen's side of that exchange.
 */
package com.selrafen.train_context.interfaces;

import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.train.TimeLineList;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainDataList;
import com.selrafen.common_context.models.train.TrainSearchInfo;

import java.util.List;

public interface TrainInterface {

    /**
     * Gathers the whole booking flow in one host: search form data, the ticket list, the chosen
     * depart and return trains, the passenger list, payment status, registration data and pager
     * position changes.
     */
    interface MainPageFragment {
        void setDataForm(TrainSearchInfo trainSearchInfo);

        void setTicketList(TrainDataList trainDataList);
        void setSelectedTicket(Train departTrain, Train returnTrain);

        void changePassengerInfo(List<PassengerInformation> passengerInformationList);
        void setDataPayment(StatusResponse statusResponse);
        void setDataPaymentRegister(RegisterResponseData registerResponseData);
        void onPageChanged(int position);

    }


    interface TicketListFragment {
        /**
         * Receives the list position and an int direction code together with the chosen Train.
         */
        void setSelectedTicket(int position, int ticketDirection, Train train);
    }

    interface  PassengerInfoFragment {
        void editPassengerInfo(int position);
    }

    interface  DfPassengerInfoFragment {
        void registerBtnEnable(boolean isEnable);
        /**
         * Delivers an id, a JSON string and captcha text in a single call.
         */
        void set_captcha(int id, String jasonData, String captcha);
    }

    /**
     * Both visa wait interfaces report outcomes as an int and a String, paired with
     * RegisterResponseData.
     */
    interface VisaWaitReservationFragment {
        void setResponse(int id, String content, RegisterResponseData registerESIMResponseData);

        void resultCancel(int code, String message);


    }

    interface VisaWaitPaymentFragment {
        void setResponse(int code, String message, RegisterResponseData registerESIMResponseData);
        void successPayment(StatusResponse status);
    }

    /**
     * This interface and DfTicketListFragment share one pattern: set_data_receive delivers the
     * data, and result_get reports success or an error message.
     */
    interface IfRoleInfoFragment {
        void set_data_receive(List<TimeLineList> data);
        void result_get(boolean isSuccess, String message_error);
    }

    interface DfTicketListFragment {
        void set_data_receive(TrainDataList data);
        void result_get(boolean isSuccess, String message_error);
    }
}
