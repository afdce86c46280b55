/*
 * Drives the hotel list screen. searchTicketList posts the search criteria to the server, and the
 * reply comes back through OnSuccessResponse or OnErrorResponse, which pass either the parsed
 * hotel list or an error message to the view. The other methods work only on data already
 * received: create_filter_list turns the server's filter options into groups of checkable items,
 * filtering keeps the hotels those items and a search text allow, and sorting orders the list for
 * one of three menu ids. The field strings that create_filter_list gives each group are the keys
 * that filtering switches on, so both must change together.
 */
package com.selrafen.hotel_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.models.filter.FilterListItems;
import com.selrafen.common_context.models.filter.FilterOptions;
import com.selrafen.common_context.models.hotel.DataHotel;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotelTicketListPresenter implements RetrofitConnectToServer {
    Context context;
    HotelInterface.HotelTicketListFragment views;

    public HotelTicketListPresenter(HotelInterface.HotelTicketListFragment views, Context context){
        this.context = context;
        this.views = views;
    }

    /**
     * Copies the city, check-in and check-out dates, nationality, guest counts and room count from
     * search_info into a PrimaryJsonObject built with the context. search_info, its Destination
     * and both dates must be non-null, or reading these properties throws.
     */
    public void searchTicketList(SearchInfo search_info) {
        ConnectServer connect = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("CityId",search_info.Destination.city_id);
        jsonObject.addProperty("CheckIn",search_info.CheckIn.m_format1);
        jsonObject.addProperty("CheckOut",search_info.CheckOut.m_format1);
        jsonObject.addProperty("Nationality",search_info.Nationality);
        jsonObject.addProperty("AdultCount",search_info.AdultCount);
        jsonObject.addProperty("ChildAges",search_info.ChildAges);
        jsonObject.addProperty("RoomCount",search_info.RoomCount);

        // This call is tagged with request code 1, and both callbacks below act only on code 1, so
        // a new request type needs its own code and its own branches there.
        connect.transfer_data_server(context,this,1,"webservice/hotel/searchHotelByCity?dev=1",jsonObject);
    }


    @Override
    public void OnErrorResponse(int code, String msg) {
        if (code == 1) {
            views.result_get(false,msg);
        }
    }

    /**
     * Gson parses the raw JSON into MyResponse<DataHotel>. A server code of 1 with at least one
     * hotel first delivers the data and then reports a true result, so the view already holds the
     * list when it reacts to success.
     */
    @Override
    public void OnSuccessResponse(int code, JsonObject data) {
        try {
            Gson gson = new Gson();

            if (code == 1) {
                MyResponse<DataHotel> myResponse = gson.fromJson(data.toString(), new TypeToken<MyResponse<DataHotel>>() {}.getType());
                if (myResponse.code == 1) {
                    if (myResponse.data.data.size() > 0) {
                        views.set_data_receive(myResponse.data);
                        views.result_get(true,"");
                    }
                    else{
                        // A response the server accepted but that holds an empty hotel list is
                        // reported to the view as a failure with a fixed message, not as an empty
                        // success.
                        views.result_get(false,"هتلی یافت نشد");
                    }
                }
                else{
                    views.result_get(false, myResponse.msg);
                }
            }

        } catch (Exception e) {
            // Any exception while parsing or reading the response, such as a null data field,
            // becomes an error callback with the same code and the str26 message.
            e.printStackTrace();
            this.OnErrorResponse(code, context.getString( R.string.str26));
        }
    }







    /**
     * Builds at most two groups, star and then category, from filter_options. A group is added
     * only if it ends up with at least one item, so an empty category list gives a list holding
     * just the star group. filter_options.star and filter_options.category must be non-null
     * because both are iterated directly.
     */
    public List<FilterGroup> create_filter_list(FilterOptions filter_options) {
        List<FilterGroup> all_filter_options = new ArrayList<>();

        //star
        {
            FilterGroup one = new FilterGroup();
            one.title = context.getString(R.string.hotel_star);
            one.field = "star";
            one.show_children = true;
            one.image = context.getResources().getDrawable(R.drawable.ic_calendar);
            one.children = new ArrayList<>();

            for (FilterListItems item : filter_options.star) {
                FilterList temp = new FilterList();
                temp.id = item.value;
                temp.title = item.title;

                one.children.add(temp);
            }

            if (one.children.size() > 0) {
                all_filter_options.add(one);
            }
        }


        //category
        {
            FilterGroup one = new FilterGroup();
            one.title = context.getString(R.string.category_type);
            one.field = "HotelNameCategory";
            one.image = context.getResources().getDrawable(R.drawable.ic_calendar);
            one.children = new ArrayList<>();

            for (FilterListItems item : filter_options.category) {
                // Category entries with a null or empty value are dropped, while star entries are
                // copied as they are.
                if (!PublicFunction.isNullOrEmpty(item.value)) {
                    FilterList temp = new FilterList();
                    temp.id = item.value;
                    temp.title = item.title;

                    one.children.add(temp);
                }
            }

            if (one.children.size() > 0) {
                all_filter_options.add(one);
            }
        }




        return all_filter_options;
    }



    /**
     * Returns a new list of the hotels that pass both the filter groups and the text search, and
     * leaves all_hotel_receive unchanged. A filter item hides a hotel when its model flag is false
     * and its id contains the hotel's value. Items with model true therefore never exclude
     * anything, and a hotel that matches no item stays visible.
     */
    public List<HotelListData> filtering(List<HotelListData> all_hotel_receive, List<FilterGroup> filter_list, String search_text) {
        //filtering model
        List<HotelListData> all_hotel_temp = new ArrayList<>();
        for (HotelListData hotel: all_hotel_receive) {
            boolean is_view = true;

            for (FilterGroup group : filter_list) {
                switch (group.field) {
                    case "star":
                        for (FilterList item : group.children){
                            // Matching uses String.contains, so an item id "45" matches both a
                            // 4-star and a 5-star hotel. For a hotel with star 4 and an item with
                            // id "4" and model false, the hotel is hidden.
                            if (!PublicFunction.isNullOrEmpty(item.id) && item.id.contains(String.valueOf(hotel.star))) {
                                if (!item.model) is_view = false;
                            }
                        }
                    break;
                    case "HotelNameCategory":
                        for (FilterList item : group.children){
                            if (!PublicFunction.isNullOrEmpty(item.id) && !PublicFunction.isNullOrEmpty(hotel.HotelNameCategory) && item.id.contains(hotel.HotelNameCategory)) {
                                if (!item.model) is_view = false;
                            }
                        }
                    break;
                }
            }

            // The hotel is hidden only when none of the six name and address fields contains
            // search_text. search_text must be non-null, and an empty one matches any hotel with
            // at least one of these fields filled in. HotelData is read only when HotelName does
            // not match, and in that case it must be non-null.
            if (PublicFunction.isNullOrEmpty(hotel.HotelName) || !hotel.HotelName.contains(search_text))
                if (PublicFunction.isNullOrEmpty(hotel.HotelData.address) || !hotel.HotelData.address.contains(search_text))
                    if (PublicFunction.isNullOrEmpty(hotel.HotelData.address_en) || !hotel.HotelData.address_en.contains(search_text))
                        if (PublicFunction.isNullOrEmpty(hotel.HotelData.name) || !hotel.HotelData.name.contains(search_text))
                            if (PublicFunction.isNullOrEmpty(hotel.HotelData.name_en) || !hotel.HotelData.name_en.contains(search_text))
                                if (PublicFunction.isNullOrEmpty(hotel.HotelData.name_fa) || !hotel.HotelData.name_fa.contains(search_text))
                                    is_view = false;


            if (is_view)
                all_hotel_temp.add(hotel);
        }

        return all_hotel_temp;
    }

    /**
     * Sorts all_hotel in place and returns the same list. Id 5 sorts by discountSite from high to
     * low, id 1 by MinPrice from low to high, and id 6 by star from high to low. Any other id, or
     * a list of fewer than two hotels, leaves the order as it was.
     */
    public List<HotelListData> sorting(int itemId, List<HotelListData> all_hotel) {

        if (all_hotel.size() > 1) {
            //id 5: پیش فرض
            //id 1: قیمت کمتر به بیشتر
            //id 6: ستاره بیشتر به کمتر

            switch (itemId) {
                case 5:
                    Collections.sort(all_hotel, (o1, o2) -> o2.discountSite.compareTo(o1.discountSite));
                break;
                case 1:
                    Collections.sort(all_hotel, (o1, o2) -> o1.MinPrice.compareTo(o2.MinPrice));
                break;
                case 6:
                    Collections.sort(all_hotel, (o1, o2) -> o2.star.compareTo(o1.star));
                break;
            }
        }

        return all_hotel;
    }
}
