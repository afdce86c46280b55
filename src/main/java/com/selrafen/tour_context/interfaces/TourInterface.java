/*
 * Declares the callback contracts of the tour booking flow as one nested interface per screen.
 * MainPageFragment is the hub: its methods switch pages and carry selections, forms and server
 * responses between steps. The other interfaces receive results for a single screen, usually as a
 * success flag or numeric code paired with a message.
 */
package com.selrafen.tour_context.interfaces;

import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.models.tour.SearchInfo;
import com.selrafen.common_context.models.tour.TourDataSearch;
import com.selrafen.common_context.models.tour.detail.PackageService;
import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.models.tour.passenger.TourPassenger;

import java.util.List;

public interface TourInterface {

    /**
     * Besides onPageChanged for moving between pages, its methods take the data a later page
     * needs, such as the chosen ticket, price, form, registration or payment status.
     */
    interface MainPageFragment {
        void get_category_list(List<CategoryList> categoryList);

        void selected_category(CategoryList categoryList);

        void onPageChanged(int pageNumber);

        void setSelectedTicket(int ticket, DataList dataList);

        void setSelectedPrice(String did, Integer type, int continue_back, int position, Tour tour);

        void setDataForm(SearchInfo searchInfo);

        void setDataSupportTell(RegisterResponseData paymentRegisterResponse);

        void setDataPaymentRegister(RegisterResponseData paymentRegisterResponse);

        void setDataPayment(StatusResponse statusResponse);

        /**
         * Passes the chosen package services and the current passenger list in one call, with the
         * same did and type as setSelectedPrice, but here continue_back is a String.
         */
        void changePassengerInfo(String did, Integer type, String continue_back,
                                 List<PackageService> packageServices,
                                 List<TourPassenger> tourPassengers);

    }

    interface TourTicketListFragment {
        void set_data_receive(TourDataSearch tourFinalInfo);

        /**
         * Reports a search outcome as a boolean plus a message, separately from the data delivered
         * by set_data_receive.
         */
        void result_get(boolean result, String message);
    }

    interface TourDetailFragment {
        void setSelectedPrice(int custom_group_id, int group_price);

        void setSelected(int position);

        void getDataReceived(boolean result, String message, Tour tour);
    }


    interface PackageInfoFragment {
        void setSelectedPrice(int idCustomGroup);
    }


    interface TourSelectPriceFragment {
        void selectCount(int item);
    }

    interface PassengerInfoFragment {
        void editPassengerInfo(int position, int idPassengerList);

        void selectService(int position);

        void deletePassenger(int position);
    }

    interface TourPassengerInfoFragment {
        void registerBtnEnable(boolean enable);
        void set_captcha(int code,String message,String captcha);
    }

    interface TourWaitReservationFragment {
        void setResponse(int code,String message,RegisterResponseData registerResponse);
        void resultCancel(int code,String message);
    }

    /**
     * Its setResponse matches TourWaitReservationFragment's; successPayment differs by taking a
     * StatusResponse without a code or message.
     */
    interface TourWaitPaymentFragment {
        void setResponse(int code,String message,RegisterResponseData registerResponse);
        void successPayment(StatusResponse statusResponse);
    }

    interface TourGalleryFragment {
        void selectPosition(int position);
    }
}
