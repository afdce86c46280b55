/*
 * Loads the seat map for a chosen bus and turns the user's seat picks into passenger records.
 * getSeatList posts the search details and the selected bus to the server with request code 1.
 * ConnectServer then calls back through OnSuccessResponse or OnErrorResponse. On success the reply
 * is parsed as MyResponse<BusPreReserve>, and its seats are laid out by initSeat before they reach
 * the view. Later, init_passenger_info reads the same grid, including its null gaps, and builds
 * one PassengerInformation for each seat marked selected.
 */
package com.selrafen.bus_context.view._2_select_seat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.bus.BusList;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.bus.pre_reserve.BusPreReserve;
import com.selrafen.common_context.models.bus.pre_reserve.SEATES;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusSelectSeatPresenter implements RetrofitConnectToServer {
    Context context;
    BusInterface.BusSelectSeatFragment views;
    MainPresenterInterface.MainMenuFragment main_views;
    BusSearchInfo search_info;
    BusList selected_item;
    /**
     * Sent unchanged as the "searchid" field of the seat request.
     */
    int searchid;


    public BusSelectSeatPresenter(MainPresenterInterface.MainMenuFragment main_views, BusInterface.BusSelectSeatFragment views, Context context, BusSearchInfo search_info, BusList selected_item, int searchid) {
        this.context = context;
        this.main_views = main_views;
        this.views = views;
        this.search_info = search_info;
        this.selected_item = selected_item;
        this.searchid = searchid;


    }

    /**
     * Builds the request body from the stored search info and selected bus. TripType is always 1.
     * Request code 1 is what OnSuccessResponse and OnErrorResponse test for, so a reply only
     * reaches the view under that code.
     */
    public void getSeatList(){
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("searchid",searchid);
        jsonObject.addProperty("id",selected_item.id);
        jsonObject.addProperty("Origin",search_info.Origin.id);
        jsonObject.addProperty("Destination",search_info.Destination.id);
        jsonObject.addProperty("DepartDate",search_info.DepartDate.m_format1);
        jsonObject.addProperty("TripType",1);
        jsonObject.addProperty("Adult",search_info.Adult);
        jsonObject.addProperty("Child",search_info.Child);
        jsonObject.addProperty("Infant",search_info.Infant);
        connectServer.transfer_data_server(context, this, 1, "webservice/domesticbus/CaptchaBus?dev=1", jsonObject);

    }
    @Override
    public void OnErrorResponse(int request_code, String error) {
        // Errors for any other request code are dropped without telling the view.
        if (request_code == 1) {
            views.result_get(false,error);
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject response) {
        try {
            Gson gson = new Gson();
            if (request_code == 1) {
                // The anonymous TypeToken keeps the generic argument, so data is built as a
                // BusPreReserve rather than a plain map.
                MyResponse<BusPreReserve> my_response = gson.fromJson(response.toString(), new TypeToken<MyResponse<BusPreReserve>>() {
                }.getType());
                if (my_response.code == 1) {
                    // The view receives the pre-reserve data and the laid-out grid before
                    // result_get(true), so it already holds the data when success is reported.
                    views.set_data_receive(my_response.data,initSeat(my_response.data.busseatraft.Seates));
                    views.result_get(true, "");
                } else {
                    views.result_get(false,my_response.msg);
                }
            }

        } catch (Exception e) {
            // Any exception lands here and becomes the normal error path with a localized message.
            // This covers a malformed reply, a null field in it, or a failure inside initSeat.
            e.printStackTrace();
            OnErrorResponse(request_code,context.getString(R.string.str26));
        }
    }

    // Sorts seats by row and column and lays them out on a 5-column grid, with null for empty cells
    public List<SEATES> initSeat(List<SEATES> seats_data){
        // Orders seats by Row, and by Column when Rows are equal. For example, (2,5), (1,3), (2,1)
        // becomes (1,3), (2,1), (2,5). The single pass below depends on this order.
        Collections.sort(seats_data, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int x = ((SEATES) o1).Row.compareTo(((SEATES) o2).Row);
                if (x != 0)
                    return x;
                return ((SEATES) o1).Column.compareTo(((SEATES) o2).Column);
            }
        });
        List<SEATES> seats_list = new ArrayList<>();
        SEATES seats = new SEATES();
        // row and column name the grid cell being filled, both starting at 1. j indexes the next
        // sorted seat not yet placed.
        int row = 1,column = 1;
        // The number of cells runs up to the last seat: the full rows before its row, then its
        // Column. For example, a last seat at row 3, column 4 gives 14 cells. An empty list throws
        // on get(size()-1).
        for (int i=0,j=0;i < (seats_data.get(seats_data.size()-1).Row - 1) * 5 + seats_data.get(seats_data.size()-1).Column;i++) {
            // A cell takes the next seat only when both coordinates match, and j then advances.
            // Otherwise the cell stays null. Example: seats (1,1), (1,2), (1,4), (1,5), (2,1) give
            // 6 cells: seat, seat, null, seat, seat, seat. Matching relies on distinct positions
            // within columns 1 to 5. A repeated position or a higher Column never matches, so j
            // stays on it and every later cell is null.
            if (seats_data.get(j).Row == row && seats_data.get(j).Column == column) {
                seats_list.add(seats_data.get(j++));
            } else {
                seats_list.add(null);
            }
            column++;
            // Wraps to the next row after column 5, matching the 5-wide cell count in the loop
            // bound.
            if (column > 5) {
                row++;
                column = 1;
            }
        }
        return seats_list;
    }

    /**
     * Skips null gaps and unselected seats and keeps grid order. Each record takes the seat Number
     * and pType 1. Its birth date and passport expiry both start at the current time from
     * MakeDateFormat, so the fields are filled before the user edits them.
     */
    public List<PassengerInformation> init_passenger_info(List<SEATES> seats_list){
        List<PassengerInformation> passengerInformations = new ArrayList<>();
        for(SEATES seats:seats_list){
            if(seats != null && seats.selected){
                PassengerInformation passengerInformation = new PassengerInformation();
                passengerInformation.seat = seats.Number;
                passengerInformation.pType = 1;
                passengerInformation.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                passengerInformation.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                passengerInformations.add(passengerInformation);
            }
        }
        return passengerInformations;
    }
}
