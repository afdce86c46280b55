/*
 * Declares, as one nested interface per visa screen, the calls through which that screen receives
 * results and selections. They cover search results, detail data and package choice, reservation
 * and payment responses, passenger edits, page changes and captcha delivery. The interface holds
 * only declarations, so call order and threading depend on the implementers.
 */
package com.selrafen.visa_context.interfaces;

import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.visa.VisaDataSearch;
import com.selrafen.common_context.models.visa.VisaSearchInfo;
import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.models.visa.detail.VisaDataDetail;
import com.selrafen.common_context.models.visa.detail.VisaPackage;

import java.util.List;

public interface VisaInterface {
    /**
     * result_get carries a success flag with a message, and set_data_receive carries the search
     * data itself.
     */
    interface VisaTicketListFragment {
        void result_get(boolean result, String msg);

        void set_data_receive(VisaDataSearch visaDataSearch);
    }

    interface VisaDetailFragment {
        void getDataReceived(boolean result, String msg, VisaDataDetail visaDataDetail);

        void setSelected(int selected);

        void setSelectedPackage(VisaPackage visaPackage);
    }

    /**
     * This interface and VisaWaitPaymentFragment declare setResponse with the same signature, so a
     * single method can satisfy both.
     */
    interface VisaWaitReservationFragment {
        void setResponse(int code, String msg, RegisterResponseData register_data);

        void resultCancel(int code, String msg);
    }

    interface VisaWaitPaymentFragment {
        void setResponse(int code, String msg, RegisterResponseData register_data);

        void successPayment(StatusResponse statusResponse);
    }

    /**
     * The widest contract: it collects category, search form, passenger, package, payment and
     * paging events for the main visa page.
     */
    interface MainPageFragment {
        void selected_category(CategoryList selected_category);

        void setDataForm(VisaSearchInfo visaSearchInfo);

        /**
         * position and type are boxed Integer, so null is a legal argument and implementers must
         * handle it.
         */
        void changePassengerInfo(String from, Integer position, Integer type, List<PassengerInformation> passengers);

        void setSelectedPackage(String supplier_name, Integer supplier_id, VisaPackage supplier_package);

        void get_category_list(List<CategoryList> categories);

        void setDataPayment(StatusResponse statusResponse);

        void onPageChanged(int page);

        void setDataPaymentRegister(RegisterResponseData register_data);

        void setSelectedTicket(int position, Integer type, Visa flight);

        void setDataSupportTell(RegisterResponseData register_data);
    }

    interface PassengerInfoFragment {
        void editPassengerInfo(int position);
    }

    interface VisaPassengerInfoFragment {

        void registerBtnEnable(boolean enable);

        /**
         * Passes a result code and message together with the captcha key.
         */
        void set_captcha(int code, String msg, String key);
    }
}
