/*
 * Declares the callback contracts for the hotel booking flow. MainPageFragment is what the hosting
 * pager page offers its child pages, so they can pass up search criteria, a chosen hotel,
 * passenger rooms and payment responses. The other nested interfaces describe what individual step
 * pages receive back.
 */
package com.selrafen.hotel_context.interfaces;

import com.selrafen.common_context.models.hotel.DataHotel;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.Rooms;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.models.hotel.data_reserv.RoomReserv;
import com.selrafen.common_context.models.hotel.detail.HotelDetail;
import com.selrafen.common_context.models.hotel.detail.HotelRules;
import com.selrafen.common_context.models.hotel.detail.HotelService;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;

import java.util.List;

public interface HotelInterface {

    /**
     * In the shown host, setDataForm, showHotelDetail, goToStepPassengerInfo and setDataPayment
     * also switch pages. changePassengerInfo and setDataPaymentRegister only store data for later
     * steps.
     */
    interface MainPageFragment{
        void setDataForm(SearchInfo data_search);
        void onPageChanged(int page);
        void showHotelDetail(HotelListData item);
        void changePassengerInfo(List<RoomReserv> room_reserv);
        void goToStepPassengerInfo();
        void setDataPaymentRegister(RegisterResponseData data);
        void setDataPayment(StatusResponse data);
    }

    interface HotelTicketListFragment{
        void set_data_receive(DataHotel hotel_list_data);
        /**
         * Reports whether a request succeeded, with a message to show, separate from the data
         * delivered by set_data_receive.
         */
        void result_get(boolean result,String message);
    }
    interface HotelDetailFragment{
        void set_data_receive(HotelDetail hotel_detail_data);
        void result_get(boolean result,String message);
    }

    interface HotelSelectRoomFragment{
        void selectRoom(int count_room,int type_room,Rooms room_choosed);
    }
    interface PassengerInfoFragment{
        void editPassengerInfo(int type_room);
    }
    interface HotelPassengerInfoFragment{
        /**
         * Delivers the request status code and text together with the key, service data and rules
         * in one call.
         */
        void set_captcha(int status,String str_status,String key,HotelService data,List<HotelRules> rules);
    }
    interface HotelWaitReservationFragment{
        void setResponse(int status, String message, RegisterResponseData data);
        void resultCancel(int status, String message);
    }
    interface HotelGalleryFragment{
        void selectPosition(int index);
    }
}
