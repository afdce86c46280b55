/*
 * Declares the callback contracts between the service booking host page and its step screens. The
 * host implements MainPageFragment, and the step screens call it to report the search form,
 * selected items, packages, payment data and categories, and to ask for a page change. The other
 * nested interfaces are the channels through which results are pushed into single steps: the
 * ticket list, detail, passenger info, wait and gallery screens. Only the contracts are declared
 * here, and routing depends on the implementing classes.
 */
package com.selrafen.service_context.interfaces;

import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.service.ServiceDataSearch;
import com.selrafen.common_context.models.service.ServiceSearchInfo;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.models.service.detail.ServiceDataDetail;
import com.selrafen.common_context.models.service.detail.ServicePackage;

import java.util.List;

public interface ServiceInterface {


    interface MainPageFragment {


        /**
         * In ServiceMainPageFragment the int is an action code, not a list position. A value of 1
         * opens the detail page for the item, 2 shows a more-info dialog, and any other value does
         * nothing.
         */
        void setSelectedTicket(int position, Service selected_item);

        void changePassengerInfo(String tour_id, Integer adult_count, Integer kid_count, List<PassengerInformation> passenger_list);

        /**
         * The number is the host pager index: 0 is the search form, 1 to 8 run through list,
         * detail, price, passengers, reservation wait, payment, payment wait and ticket, 9 is the
         * support call and 10 is offline info.
         */
        void onPageChanged(int page_number);

        void setDataForm(ServiceSearchInfo search_form);

        /**
         * The host only stores this data, and the payment-related pages read it when they are
         * shown later.
         */
        public void setDataPaymentRegister(RegisterResponseData payment_data);

        public void setDataPayment(StatusResponse response_payment);

        /**
         * The host branches on package_item.online_reserve. The value "1" leads to price
         * selection, and any other value leads to the offline info page.
         */
        public void setSelectedPackage(String tour_id, Integer package_id, ServicePackage package_item);

        void setDataSupportTell(RegisterResponseData data);

        /**
         * The host keeps the list and passes it to the ticket list each time page 1 is shown.
         */
        void get_category_list(List<CategoryList> category_list);

        void selected_category(CategoryList category_item);
    }

    interface ServiceTicketListFragment {
        void set_data_receive(ServiceDataSearch data_receive);

        void result_get(boolean status, String result_message);
    }

    interface ServiceDetailFragment {
        void setSelected(int position);

        void getDataReceived(boolean status, String status_message, ServiceDataDetail data_receive);

        void setSelectedPackage(ServicePackage package_item);
    }

    interface ServicePassengerInfoFragment {
        void registerBtnEnable(boolean enable_btn);

        void set_captcha(int height, String image, String verify);
    }

    interface PassengerInfoFragment {
        public void editPassengerInfo(int passenger_id);
    }

    interface ServiceWaitReservationFragment {
        public void setResponse(int status, String message, RegisterResponseData data_register);

        void resultCancel(int status, String status_message);
    }


    interface ServiceWaitPaymentFragment {

        void setResponse(int status, String message, RegisterResponseData data_register);

        void successPayment(StatusResponse status_response);
    }

    interface ServiceGalleryFragment {
        void selectPosition(int position);
    }

}
