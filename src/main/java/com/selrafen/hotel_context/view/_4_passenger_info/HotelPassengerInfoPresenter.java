/*
 * Builds and sends the two server requests of the hotel passenger-info step and routes their
 * replies. get_captcha posts the chosen rooms with request code 1, and the reply supplies a
 * captcha image, the guests flag, a transfer service and rules to the passenger fragment.
 * validPassengerInfo checks the form, then posts the full booking with request code 2.
 * OnSuccessResponse and OnErrorResponse switch on those codes. The guests field set by the code-1
 * reply decides whether companions and extra guests are checked and sent later, so a captcha reply
 * should arrive before a booking is submitted.
 */
package com.selrafen.hotel_context.view._4_passenger_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.Rooms;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.models.hotel.data_reserv.Guest;
import com.selrafen.common_context.models.hotel.data_reserv.GuestsItems;
import com.selrafen.common_context.models.hotel.data_reserv.RoomReserv;
import com.selrafen.common_context.models.hotel.detail.HotelRules;
import com.selrafen.common_context.models.hotel.detail.HotelService;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

import java.util.List;

/**
 * Acts as its own network callback: every ConnectServer call here passes this object, and the
 * integer request code passed along with it (1 or 2) is what the two response methods switch on.
 */
public class HotelPassengerInfoPresenter implements RetrofitConnectToServer {

    /**
     * Page-level view: receives the booking result through setDataPaymentRegister and is moved to
     * page 5 or 6 by onPageChanged after a code-2 reply.
     */
    HotelInterface.MainPageFragment view;
    /**
     * Passenger form view; set_captcha is its only use here, with id 0, an empty image and null
     * services and rules whenever the captcha step fails.
     */
    HotelInterface.HotelPassengerInfoFragment views;

    Context context;
    /**
     * Hosts the progress bar and the login refresh called after a successful booking.
     */
    MainPresenterInterface.MainMenuFragment main_view;

    /**
     * Selected hotel: supplies SearchId and room sell keys for the captcha request and the Source
     * ids for the booking request.
     */
    HotelListData hotel_data;
    SearchInfo search_info;

    /**
     * Holds the transfer service from the latest successful captcha reply, or null when none was
     * found; both it and rules are reset before each such reply is read.
     */
    HotelService services;
    List<HotelRules> rules;
    /**
     * Set from the captcha reply; only the value 1 makes validation and the booking body include
     * each lead guest's companions and extra guests. It stays 0 until a successful captcha reply
     * arrives.
     */
    int guests = 0;

    public HotelPassengerInfoPresenter(MainPresenterInterface.MainMenuFragment main_view, HotelInterface.MainPageFragment view, HotelInterface.HotelPassengerInfoFragment views, Context context, HotelListData hotel_data, SearchInfo search_info) {
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        this.hotel_data = hotel_data;
        this.search_info = search_info;
    }

    /**
     * Turns on the progress bar and requests a captcha for the current selection; the answer
     * arrives in OnSuccessResponse or OnErrorResponse under code 1. It is also called again after
     * a failed booking so the form gets a new captcha.
     */
    public void get_captcha() {
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("SearchId", hotel_data.SearchId);
        JsonArray rooms = new JsonArray();
        // Only rooms the user picked at least once are sent; for rooms with selection counts 2, 0
        // and 1 the array holds two items, with counts 2 and 1.
        for (Rooms r : hotel_data.Rooms) {
            if (r.my_count_select_room > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("sellKey", r.sellKey);
                item.addProperty("count", r.my_count_select_room);
                rooms.add(item);
            }
        }
        jsonObject.addProperty("rooms", rooms);

        connectServer.transfer_data_server(context, this, 1, "webservice/hotel/CaptchaHD?dev=1", jsonObject);
    }

    /**
     * Checks the form in a fixed order and shows a warning dialog for the first failing check.
     * When every check passes it sends the booking as request code 2. Each RoomReserv in list
     * becomes one room entry. The transport_type is mapped to a transfer name, and flight_code is
     * sent as transferNumber.
     */
    public void validPassengerInfo(List<RoomReserv> list, String email, String captcha, String mobile, String JMGiftCode, String captchaID, boolean accept, boolean transporter_need, int transport_type, String flight_code) {
        String s_title = context.getString(R.string.warning);
        String s_msg = "";
        boolean is_show_alarm = false;

        // Runs before the if-chain, so guest validation happens on every call even when an earlier
        // check such as the terms box already fails; its result is only used by the last branch.
        MyResponse<String> response = validPassenger(list);

        // Order of this chain sets which single message the user sees: terms, email, captcha text,
        // mobile, empty room list, then guest data. For example, an invalid email together with an
        // empty list shows only the email message.
        if (!accept) {
            is_show_alarm = true;
            s_msg = context.getString(R.string.role_not_accept);
        } else if (!Validation.email(email)) {
            is_show_alarm = true;
            s_msg = context.getString(R.string.invalid_email);
        } else if (PublicFunction.isNullOrEmpty(captcha)) {
            is_show_alarm = true;
            s_msg = context.getString(R.string.input_captcha);
        } else if (!Validation.mobile(mobile)) {
            is_show_alarm = true;
            s_msg = context.getString(R.string.invalid_mobile);
        } else if (list.size() == 0) {
            is_show_alarm = true;
            s_msg = context.getString(R.string.str33);
        } else if (response.code == 0) {
            is_show_alarm = true;
            s_msg = response.msg;
        }

        if (is_show_alarm) {
            ShowCustomDialog customDialog = new ShowCustomDialog(context, 2) {
                @Override
                public void cancel() {

                }

                @Override
                public void done() {

                }
            };
            // The dialog callbacks are empty, so the warning only informs; the user stays on the
            // form with the current captcha.
            customDialog.setTitle(s_title).setMessage(s_msg).setDialogShow().show();
        } else {

            // The progress bar is turned off in OnSuccessResponse case 2; the error path for code
            // 2 goes to get_captcha, which turns it on again.
            main_view.showProgressBar(true);
            ConnectServer connectServer = new ConnectServer();
            PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
            jsonObject.addProperty("captcha", captcha);
            jsonObject.addProperty("BookerEmail", email);
            jsonObject.addProperty("BookerPhone", mobile);
            jsonObject.addProperty("discount", JMGiftCode);
            jsonObject.addProperty("captchaID", captchaID);
            jsonObject.addProperty("HotelApi", hotel_data.SourceHotelApi);
            jsonObject.addProperty("HotelId", hotel_data.SourceHotelId);
            jsonObject.addProperty("HotelCityId", hotel_data.SourceCityId);
            jsonObject.addProperty("AfraCityId", hotel_data.AfraCityId);
            // Fixed values are sent for search nationality, invoice flag, Vehicle and
            // VehicleNumber, independent of the form.
            jsonObject.addProperty("SearchNationality", "IR");
            jsonObject.addProperty("CheckIn", search_info.CheckIn.m_format1);
            jsonObject.addProperty("CheckOut", search_info.CheckOut.m_format1);
            jsonObject.addProperty("factureNeed", false);
            jsonObject.addProperty("transferNeed", transporter_need);
            jsonObject.addProperty("transferNumber", flight_code);
            // Values 0 to 3 map to airplane, train, bus and ship; any other value leaves
            // transferType out of the request entirely.
            switch (transport_type) {
                case 0:
                    jsonObject.addProperty("transferType", "airplane");
                    break;
                case 1:
                    jsonObject.addProperty("transferType", "train");
                    break;
                case 2:
                    jsonObject.addProperty("transferType", "bus");
                    break;
                case 3:
                    jsonObject.addProperty("transferType", "ship");
                    break;
            }
            jsonObject.addProperty("Vehicle", "");
            jsonObject.addProperty("VehicleNumber", "");

            JsonArray jsonArray = new JsonArray();
            // Each RoomReserv is sent as its own room with Count and AdultCount fixed to the
            // string "1"; companions travel inside the lead guest's guestsItems rather than
            // through AdultCount.
            for (RoomReserv roomReserv : list) {
                JsonObject room = new JsonObject();
                room.addProperty("SellKey", roomReserv.SellKey);
                room.addProperty("Count", "1");
                room.addProperty("AdultCount", "1");
                room.addProperty("roomExtraCapacity", roomReserv.roomExtraCapacity);
                room.add("ChildAges", new JsonArray());

                JsonArray extraArray = new JsonArray();
                // Reads the first selected_extra_guests entries of ExtraDetail, so that list must
                // hold at least that many items or get throws IndexOutOfBoundsException. With
                // selected_extra_guests of 2, indices 0 and 1 are sent.
                for (int index = 0; index < roomReserv.selected_extra_guests; index++) {
                    JsonObject item2 = new JsonObject();
                    item2.addProperty("value", roomReserv.ExtraDetail.get(index).value);
                    item2.addProperty("type", roomReserv.ExtraDetail.get(index).type);
                    extraArray.add(item2);
                }
                room.add("ExtraDetail", extraArray);

                JsonArray guestArray = new JsonArray();
                // Each Guest here is a lead guest of the room; fields not collected by the form,
                // such as Age, CountryId and Phone, are sent as empty strings.
                for (Guest guest : roomReserv.Guests) {
                    JsonObject guest_item = new JsonObject();
                    guest_item.addProperty("Age", "");
                    guest_item.addProperty("CountryId", "");
                    guest_item.addProperty("FirstName", guest.FirstName);
                    guest_item.addProperty("FirstNameE", guest.FirstNameE);
                    guest_item.addProperty("maxPassenger", guest.maxPassenger);
                    guest_item.addProperty("LastName", guest.LastName);
                    guest_item.addProperty("LastNameE", guest.LastNameE);
                    guest_item.addProperty("PassportNumber", guest.passNumber);
                    guest_item.addProperty("Phone", "");
                    guest_item.addProperty("exPass", guest.exPass.m_format1);
                    guest_item.addProperty("meliCode", guest.meliCode);
                    String nationality;
                    String nationalityCode;

                    // Nationality 1 sends the fixed pair ir/IR; any other value sends in plus the
                    // code of the chosen country object, which validPassenger requires to be
                    // non-empty for such guests.
                    if (guest.nationality == 1) {
                        nationality = "ir";
                        nationalityCode = "IR";
                    } else {
                        nationality = "in";
                        nationalityCode = guest.nationalityId.code;
                    }
                    guest_item.addProperty("nationality", nationality);
                    guest_item.addProperty("NationalityCode", nationalityCode);
                    guest_item.addProperty("pGender", guest.pGender);

                    // Companions and extra guests go into one shared guestsItems array, companions
                    // first and extras after, and only when the captcha reply set guests to 1;
                    // otherwise the lead guest is sent alone.
                    if (guests == 1) {
                        JsonArray guest_fellows_array = new JsonArray();
                        for (GuestsItems guestFellows : guest.guestsItems) {
                            JsonObject guest_fellows_item = new JsonObject();
                            guest_fellows_item.addProperty("Age", "");
                            guest_fellows_item.addProperty("FirstName", guestFellows.FirstName);
                            guest_fellows_item.addProperty("FirstNameE", guestFellows.FirstNameE);
                            guest_fellows_item.addProperty("LastName", guestFellows.LastName);
                            guest_fellows_item.addProperty("LastNameE", guestFellows.LastNameE);
                            guest_fellows_item.addProperty("PassportNumber", guestFellows.passNumber);
                            guest_fellows_item.addProperty("Phone", "");
                            guest_fellows_item.addProperty("exPass", guestFellows.exPass);
                            guest_fellows_item.addProperty("meliCode", guestFellows.meliCode);
                            String nationality1;
                            String nationalityCode1;

                            // Unlike the lead guest, a companion stores nationalityId and exPass
                            // as plain strings, so they are copied directly.
                            if (guestFellows.nationality == 1) {
                                nationality1 = "ir";
                                nationalityCode1 = "IR";
                            } else {
                                nationality1 = "in";
                                nationalityCode1 = guestFellows.nationalityId;
                            }
                            guest_fellows_item.addProperty("nationality", nationality1);
                            guest_fellows_item.addProperty("NationalityCode", nationalityCode1);
                            guest_fellows_item.addProperty("pGender", guestFellows.pGender);
                            guest_fellows_array.add(guest_fellows_item);
                        }

                        // Takes the first selected_extra_guests entries of guestsExtraItems; as
                        // with ExtraDetail, the list must be at least that long.
                        for (int i = 0; i < roomReserv.selected_extra_guests; i++) {
                            JsonObject extra_item = new JsonObject();
                            extra_item.addProperty("Age", "");
                            extra_item.addProperty("FirstName", guest.guestsExtraItems.get(i).FirstName);
                            extra_item.addProperty("FirstNameE", guest.guestsExtraItems.get(i).FirstNameE);
                            extra_item.addProperty("LastName", guest.guestsExtraItems.get(i).LastName);
                            extra_item.addProperty("LastNameE", guest.guestsExtraItems.get(i).LastNameE);
                            extra_item.addProperty("PassportNumber", guest.guestsExtraItems.get(i).passNumber);
                            extra_item.addProperty("Phone", "");
                            extra_item.addProperty("exPass", guest.guestsExtraItems.get(i).exPass);
                            extra_item.addProperty("meliCode", guest.guestsExtraItems.get(i).meliCode);
                            String nationality1;
                            String nationalityCode2;

                            if (guest.guestsExtraItems.get(i).nationality == 1) {
                                nationality1 = "ir";
                                nationalityCode2 = "IR";
                            } else {
                                nationality1 = "in";
                                nationalityCode2 = guest.guestsExtraItems.get(i).nationalityId;
                            }
                            extra_item.addProperty("nationality", nationality1);
                            extra_item.addProperty("NationalityCode", nationalityCode2);
                            extra_item.addProperty("pGender", guest.guestsExtraItems.get(i).pGender);
                            guest_fellows_array.add(extra_item);
                        }
                        guest_item.add("guestsItems", guest_fellows_array);
                    }
                    guestArray.add(guest_item);
                }
                room.add("Guests", guestArray);
                jsonArray.add(room);
            }

            jsonObject.addProperty("Rooms", jsonArray);
            // The reply is handled under code 2: the payment page on success, or a new captcha and
            // a message on failure.
            connectServer.transfer_data_server(context, this, 2, "webservice/hotel/ReservationHD?dev=1", jsonObject);
        }
    }

    /**
     * Returns code 1 with an empty message when every guest passes, otherwise code 0 with a
     * Persian message naming the room. Each break leaves only its innermost loop, so checking
     * continues with later guests and rooms. code is never set back to 1, and msg ends up holding
     * the last failure found.
     */
    private MyResponse<String> validPassenger(List<RoomReserv> list) {
        MyResponse<String> response = new MyResponse<>();
        response.code = 1;
        response.msg = "";

        for (RoomReserv roomReserv : list) {
            for (Guest guest : roomReserv.Guests) {

                // Lead guest checks: gender 0 means not chosen. Guests with nationality 1 need the
                // Persian name and national code. Other guests need the English name, passport
                // expiry, a nationality code and a passport number.
                if (guest.pGender == 0) {
                    response.code = 0;
                    response.msg = "جنسیت سرگروه " + roomReserv.room_name + " را وارد کنید";
                    break;
                }

                if (guest.nationality == 1) {
                    if (PublicFunction.isNullOrEmpty(guest.FirstName) || PublicFunction.isNullOrEmpty(guest.LastName)) {
                        response.code = 0;
                        response.msg = "نام و نام خانوادگی فارسی سرگروه " + roomReserv.room_name + " را به طور کامل وارد کنید";
                        break;
                    }

                    if (PublicFunction.isNullOrEmpty(guest.meliCode)) {
                        response.code = 0;
                        response.msg = "کد ملی سرگروه " + roomReserv.room_name + " را وارد کنید";
                        break;
                    }
                } else {
                    if (PublicFunction.isNullOrEmpty(guest.FirstNameE) || PublicFunction.isNullOrEmpty(guest.LastNameE)) {
                        response.code = 0;
                        response.msg = "نام و نام خانوادگی انگلیسی سرگروه " + roomReserv.room_name + " را به طور کامل وارد کنید";
                        break;
                    }

                    if (PublicFunction.isNullOrEmpty(guest.exPass.m_format1)) {
                        response.code = 0;
                        response.msg = "تاریخ انقضای پاسپورت سرگروه " + roomReserv.room_name + " را وارد کنید";
                        break;
                    }

                    if (PublicFunction.isNullOrEmpty(guest.nationalityId.code)) {
                        response.code = 0;
                        response.msg = "تابعیت سرگروه " + roomReserv.room_name + " را وارد کنید";
                        break;
                    }

                    if (PublicFunction.isNullOrEmpty(guest.passNumber)) {
                        response.code = 0;
                        response.msg = "شماره پاسپورت سرگروه " + roomReserv.room_name + " را وارد کنید";
                        break;
                    }
                }

                // Companion and extra-guest checks follow the same rules as the lead guest, but
                // only when the captcha reply set guests to 1, matching when those people are
                // sent.
                if (guests == 1) {
                    for (GuestsItems guestsItems : guest.guestsItems) {
                        if (guestsItems.pGender == 0) {
                            response.code = 0;
                            response.msg = "جنسیت همراهان " + roomReserv.room_name + " را وارد کنید";
                            break;
                        }

                        if (guestsItems.nationality == 1) {
                            if (PublicFunction.isNullOrEmpty(guestsItems.FirstName) || PublicFunction.isNullOrEmpty(guestsItems.LastName)) {
                                response.code = 0;
                                response.msg = "نام و نام خانوادگی فارسی همراهان " + roomReserv.room_name + " را به طور کامل وارد کنید";
                                break;
                            }

                            if (PublicFunction.isNullOrEmpty(guestsItems.meliCode)) {
                                response.code = 0;
                                response.msg = "کد ملی همراهان " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }
                        } else {
                            if (PublicFunction.isNullOrEmpty(guestsItems.FirstNameE) || PublicFunction.isNullOrEmpty(guestsItems.LastNameE)) {
                                response.code = 0;
                                response.msg = "نام و نام خانوادگی انگلیسی همراهان " + roomReserv.room_name + " را به طور کامل وارد کنید";
                                break;
                            }


                            if (PublicFunction.isNullOrEmpty(guestsItems.exPass)) {
                                response.code = 0;
                                response.msg = "تاریخ انقضای پاسپورت همراهان " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }

                            if (PublicFunction.isNullOrEmpty(guestsItems.nationalityId)) {
                                response.code = 0;
                                response.msg = "تابعیت همراهان " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }

                            if (PublicFunction.isNullOrEmpty(guestsItems.passNumber)) {
                                response.code = 0;
                                response.msg = "شماره پاسپورت همراهان " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }
                        }
                    }

                    for (int i = 0; i < roomReserv.selected_extra_guests; i++) {

                        if (guest.guestsExtraItems.get(i).pGender == 0) {
                            response.code = 0;
                            response.msg = "جنسیت نفرات اضافه " + roomReserv.room_name + " را وارد کنید";
                            break;
                        }

                        if (guest.guestsExtraItems.get(i).nationality == 1) {
                            if (PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).FirstName) || PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).LastName)) {
                                response.code = 0;
                                response.msg = "نام و نام خانوادگی فارسی نفرات اضافه " + roomReserv.room_name + " را به طور کامل وارد کنید";
                                break;
                            }

                            if (PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).meliCode)) {
                                response.code = 0;
                                response.msg = "کد ملی نفرات اضافه " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }
                        } else {
                            if (PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).FirstNameE) || PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).LastNameE)) {
                                response.code = 0;
                                response.msg = "نام و نام خانوادگی انگلیسی نفرات اضافه " + roomReserv.room_name + " را به طور کامل وارد کنید";
                                break;
                            }

                            if (PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).exPass)) {
                                response.code = 0;
                                response.msg = "تاریخ انقضای پاسپورت اضافه " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }

                            if (PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).nationalityId)) {
                                response.code = 0;
                                response.msg = "تابعیت اضافه " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }

                            if (PublicFunction.isNullOrEmpty(guest.guestsExtraItems.get(i).passNumber)) {
                                response.code = 0;
                                response.msg = "شماره پاسپورت اضافه " + roomReserv.room_name + " را وارد کنید";
                                break;
                            }
                        }
                    }
                }

                // Checked for every room whatever guests is, because ExtraDetail is always sent.
                // Each of the first selected_extra_guests entries needs a non-empty type and a
                // non-zero value.
                for (int i = 0; i < roomReserv.selected_extra_guests; i++) {
                    if (PublicFunction.isNullOrEmpty(roomReserv.ExtraDetail.get(i).type)) {
                        response.code = 0;
                        response.msg = "نوع سن نفرات اضافه " + roomReserv.room_name + " را به طور کامل وارد کنید";
                        break;
                    }

                    if (roomReserv.ExtraDetail.get(i).value == 0) {
                        response.code = 0;
                        response.msg = "سن نفرات اضافه " + roomReserv.room_name + " را به طور کامل وارد کنید";
                        break;
                    }
                }
            }
        }
        return response;
    }


    /**
     * Code 1 failures clear the captcha area with the message. Code 2 failures fetch a new captcha
     * and show the message as a five-second toast dialog.
     */
    @Override
    public void OnErrorResponse(int code, String msg) {
        switch (code) {
            case 1:
                views.set_captcha(0, msg, "", null, null);
                break;
            case 2:

                get_captcha();

                ShowCustomDialog customDialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                };
                customDialog.setTitle(context.getString(R.string.warning)).setMessage(msg).setDialogToast(5000).show();
                break;
        }
    }

    /**
     * Parses the reply with Gson into MyResponse of the type matching the request code. Any
     * exception during parsing or handling is caught and passed to OnErrorResponse with a generic
     * message, so it follows the same error path as a failed request.
     */
    @Override
    public void OnSuccessResponse(int code, JsonObject response) {
        try {
            Gson gson = new Gson();
            switch (code) {
                case 1:
                    MyResponse<DataCaptcha> captcha_response = gson.fromJson(response.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());

                    if (captcha_response.code == 1) {

                        // services and rules are cleared first so values from an earlier reply do
                        // not remain when this reply has no reserveData.
                        guests = captcha_response.data.guests;
                        services = null;
                        rules = null;

                        if (captcha_response.data.reserveData.size() > 0) {
                            // Only the first reserveData entry is read; if several services have
                            // type transfer, the loop keeps the last one.
                            for (HotelService service : captcha_response.data.reserveData.get(0).HotelData.services) {
                                if (service.type.equals("transfer"))
                                    services = service;
                            }

                            rules = captcha_response.data.reserveData.get(0).HotelData.rules_fa;
                        }

                        // On success the fragment gets the new captchaID and base64 image together
                        // with the transfer service and rules, either of which may be null.
                        views.set_captcha(captcha_response.data.captchaID, captcha_response.msg, captcha_response.data.base64, services, rules);
                    } else {
                        views.set_captcha(0, captcha_response.msg, "", null, null);
                    }
                    break;

                case 2:
                    MyResponse<RegisterResponseData> register_response = gson.fromJson(response.toString(), new TypeToken<MyResponse<RegisterResponseData>>() {
                    }.getType());

                    // setDataPaymentRegister receives the reply data before the code is checked,
                    // so it is passed for every reply code.
                    main_view.showProgressBar(false);
                    view.setDataPaymentRegister(register_response.data);

                    // Code 1 stores the new balance and credit, refreshes the login state and
                    // opens page 5. Code 4 shows its message and opens page 6. Codes 2 and 3 open
                    // page 6 silently. Any other code fetches a new captcha and shows the message.
                    if (register_response.code == 1) {
                        // mojodi and etebar are narrowed with intValue before being widened to
                        // Long for UpdateUserPrice.
                        UserInformation.UpdateUserPrice(context, Long.valueOf(register_response.data.mojodi.intValue()), Long.valueOf(register_response.data.etebar.intValue()));
                        main_view.checkUserLogin();
                        view.onPageChanged(5);

                    } else if (register_response.code == 4) {
                        ShowCustomDialog customDialog = new ShowCustomDialog(context, 1) {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void done() {

                            }
                        };
                        customDialog.setTitle(context.getString(R.string.warning)).setMessage(register_response.msg).setDialogToast(5000).show();
                        view.onPageChanged(6);

                    } else if (register_response.code == 2 || register_response.code == 3) {
                        view.onPageChanged(6);

                    } else {
                        // A new captcha is requested before the dialog is shown, so the form can
                        // be resubmitted after the user reads the message.
                        get_captcha();

                        ShowCustomDialog customDialog = new ShowCustomDialog(context, 1) {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void done() {

                            }
                        };
                        customDialog.setTitle(context.getString(R.string.warning)).setMessage(register_response.msg).setDialogShow().show();
                    }
                    break;
            }
        } catch (Exception e) {
            // The exception is only printed; the user sees the generic str26 message through
            // OnErrorResponse.
            e.printStackTrace();
            OnErrorResponse(code, context.getString(R.string.str26));
        }
    }
}
