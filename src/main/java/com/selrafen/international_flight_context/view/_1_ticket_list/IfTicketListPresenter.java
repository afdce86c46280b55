/*
 * Builds and sends the international flight search request, merges two server replies into one
 * result for the ticket list view, and derives filter groups, filtered lists, sort orders and
 * one-way or round-trip pairs from that result. setSearchInfo must run before searchTicketList,
 * because the request reads search_info and the reply handling relies on type and
 * all_foreign_flight being reset. Each search sends the request twice: first with Type 2, then
 * with Type 4 from inside the success callback. Only the second reply reaches the view.
 */
package com.selrafen.international_flight_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.models.international_flight.Airlines;
import com.selrafen.common_context.models.international_flight.DataForeign;
import com.selrafen.common_context.models.international_flight.DataList;
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.models.international_flight.Stops;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replies from ConnectServer arrive through the RetrofitConnectToServer callbacks under call id 1;
 * any other id is ignored by both callbacks.
 */
public class IfTicketListPresenter implements RetrofitConnectToServer {

    Context context;
    InternationalFlightInterface.DfTicketListFragment views;
    IfSearchInfo search_info;
    /**
     * Request Type sent to the server. It starts at 2 and is switched to 4 after the first reply,
     * which is how OnSuccessResponse tells the two replies apart.
     */
    int type = 2;

    /**
     * Accumulated search result, replaced by the first successful reply and extended by the
     * second.
     */
    DataForeign all_foreign_flight = new DataForeign();

    public IfTicketListPresenter(InternationalFlightInterface.DfTicketListFragment views, Context context) {
        this.context = context;
        this.views = views;
    }

    public void setSearchInfo(IfSearchInfo search_info) {
        // Clearing the previous result and resetting type makes a new search start at the first of
        // its two requests instead of merging into old data.
        all_foreign_flight = null;
        type = 2;
        this.search_info = search_info;
    }

    public void searchTicketList() {
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("Type", type);
        jsonObject.addProperty("Origin", search_info.Origin.yata);
        jsonObject.addProperty("Destination", search_info.Destination.yata);
        jsonObject.addProperty("DepartDate", search_info.DepartDate.m_format1);
        // TripType 2 is the only case that reads ReturnDate. Other trip types still send the
        // field, but empty.
        if (search_info.TripType == 2) {
            jsonObject.addProperty("ReturnDate", search_info.ReturnDate.m_format1);
        } else {
            jsonObject.addProperty("ReturnDate", "");
        }
        jsonObject.addProperty("Adult", search_info.Adult);
        jsonObject.addProperty("Child", search_info.Child);
        jsonObject.addProperty("Infant", search_info.Infant);
        jsonObject.addProperty("CabinType", search_info.CabinType);
        jsonObject.addProperty("TripType", search_info.TripType);

        // Call id 1 is what both response callbacks check for; with any other id the replies would
        // be dropped.
        connectServer.transfer_data_server(context, this, 1, "webservice/internationalflight/SearchIF?dev=1", jsonObject);
    }

    @Override
    public void OnErrorResponse(int call_id, String message) {
        if (call_id == 1) {
            // Both server failures and exceptions caught in OnSuccessResponse end here with
            // success false.
            views.result_get(false, message);
        }
    }

    @Override
    public void OnSuccessResponse(int call_id, JsonObject response) {
        try {
            Gson gson = new Gson();
            if (call_id == 1) {
                MyResponse<DataForeign> callBack = gson.fromJson(response.toString(), new TypeToken<MyResponse<DataForeign>>() {
                }.getType());

                // First reply: its data is kept only when code is 1, but the second request is
                // sent either way.
                if (type == 2) {
                    if (callBack.code == 1) {
                        all_foreign_flight = callBack.data;
                    }
                    // type must change before the repeated call, otherwise the next reply would
                    // again be treated as the first and the requests would never stop.
                    type = 4;
                    searchTicketList();
                } else {
                    // Second reply: its lists are appended to the first result. If the first reply
                    // had a code other than 1, all_foreign_flight is still null here, so the second
                    // reply's data becomes the result. If both failed, the NullPointerException is
                    // caught below and reported as an error.
                    if (callBack.code == 1) {
                        if (all_foreign_flight == null) {
                            all_foreign_flight = callBack.data;
                        } else {
                            all_foreign_flight.datalist.addAll(callBack.data.datalist);
                            all_foreign_flight.AirlinesT.addAll(callBack.data.AirlinesT);
                            all_foreign_flight.CitiesT.addAll(callBack.data.CitiesT);
                            all_foreign_flight.StopsT.addAll(callBack.data.StopsT);
                        }
                    }

                    // An empty merged list is reported as a failure with a fixed message rather
                    // than passing empty data to the view.
                    if (all_foreign_flight.datalist.size() > 0) {
                        views.set_data_receive(all_foreign_flight);
                        views.result_get(true, "");
                    } else {
                        views.result_get(false, "پرواز با مشخصات مورد نظر یافت نشد");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a malformed reply, is turned into the generic error string
            // for call id 1.
            OnErrorResponse(call_id, context.getString(R.string.str26));
        }
    }

    /**
     * Builds up to three filter groups. The time group is always added; the airline and stops
     * groups are added only when the result supplies at least one value for them.
     */
    public List<FilterGroup> create_filter_list(DataForeign dFlight) {
        List<FilterGroup> filterGroups = new ArrayList<>();
//        مشخصات پرواز
        FilterGroup filter_group = new FilterGroup();
        filter_group.title = context.getString(R.string.flight_time);
        filter_group.field = "FilterTime";
        filter_group.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filter_group.show_children = true;
        filter_group.children = new ArrayList<>();
//        زمان پرواز صبح
        FilterList choice = new FilterList();
        choice.title = context.getString(R.string.morning);
        choice.desc = context.getString(R.string.Before_8);
        // Hour ranges are start-inclusive and end-exclusive in filtering, so hour 8 belongs to the
        // next choice, not this one.
        choice.start_time = 0;
        choice.end_time = 8;
        filter_group.children.add(choice);
//        زمان پرواز ظهر
        choice = new FilterList();
        choice.title = context.getString(R.string.noon);
        choice.desc = context.getString(R.string._8_to_11);
        choice.start_time = 8;
        choice.end_time = 11;
        filter_group.children.add(choice);
//        زمان پرواز عصر
        choice = new FilterList();
        choice.title = context.getString(R.string.evening);
        choice.desc = context.getString(R.string._11_to_14);
        choice.start_time = 11;
        choice.end_time = 14;
        filter_group.children.add(choice);
//        زمان پرواز شب
        choice = new FilterList();
        choice.title = context.getString(R.string.night);
        choice.desc = context.getString(R.string._14_to_20);
        choice.start_time = 14;
        choice.end_time = 20;
        filter_group.children.add(choice);
//        زمان پرواز نیمه شب
        choice = new FilterList();
        choice.title = context.getString(R.string.midnight);
        choice.desc = context.getString(R.string._20_ago);
        choice.start_time = 20;
        // End 24 covers hours 20 through 23, so the five ranges together cover every hour from 0
        // to 23.
        choice.end_time = 24;
        filter_group.children.add(choice);

        filterGroups.add(filter_group);

//        ایرلاین پرواز
        filter_group = new FilterGroup();
        filter_group.title = context.getString(R.string.air_line);
        filter_group.field = "airline";
        filter_group.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filter_group.children = new ArrayList<>();
        for (Airlines airlines : dFlight.AirlinesT) {

            choice = new FilterList();
            choice.id = airlines.name;
            choice.title = airlines.name;

            boolean found_in_filters = false;
            for (FilterList item : filter_group.children) {
                // Duplicates are dropped by substring match against existing ids, so a name
                // already contained in an earlier id is not added again.
                if (item.id.contains(choice.id)) {
                    found_in_filters = true;
                }
            }
            if (!found_in_filters) {
                filter_group.children.add(choice);
            }
        }
        if (filter_group.children.size() > 0) {
            filterGroups.add(filter_group);
        }

//        تعداد توقف
        filter_group = new FilterGroup();
        filter_group.title = context.getString(R.string.stops);
        filter_group.field = "stops";
        filter_group.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filter_group.children = new ArrayList<>();
        for (Stops stops : dFlight.StopsT) {

            choice = new FilterList();
            choice.id = stops.name;
            choice.title = stops.name + " توقف";

            boolean found_in_filters = false;
            for (FilterList item : filter_group.children) {
                if (item.id.contains(choice.id)) {
                    found_in_filters = true;
                }
            }
            if (!found_in_filters) {
                filter_group.children.add(choice);
            }
        }
        if (filter_group.children.size() > 0) {
            filterGroups.add(filter_group);
        }

        return filterGroups;
    }

    /**
     * Keeps a flight unless some choice it falls into has model false. Groups combine with AND,
     * and a flight that matches no choice of a group is not excluded by that group. Example: a
     * flight leaving at 09:45 gives hour 9, which falls in the 8 to 11 choice, so it is dropped
     * when that choice's model is false.
     */
    public List<DataList> filtering(List<DataList> all_data_from_server, List<FilterGroup> filters) {
        List<DataList> filtered_items = new ArrayList<>();

        for (DataList data_list : all_data_from_server) {
            boolean is_find = true;
            for (FilterGroup filter_group : filters) {
                switch (filter_group.field) {
                    case "FilterTime":
                        // Only the text before the first colon is parsed, so the minutes never
                        // affect which time choice applies.
                        int takeoffTime = Integer.valueOf(data_list.takeoffTime.split(":")[0]);
                        for (FilterList filter_list : filter_group.children) {
                            // Return flights are never excluded by the time group; only outbound
                            // departures are checked against the hour ranges.
                            if (!data_list.returnFlight) {
                                if (takeoffTime >= filter_list.start_time && takeoffTime < filter_list.end_time) {
                                    if (!filter_list.model) {
                                        is_find = false;
                                    }
                                }
                            }
                        }
                        break;

                    case "airline":
                        for (FilterList filter_list : filter_group.children) {
                            if (filter_list.id.contains(data_list.airline)) {
                                if (!filter_list.model) {
                                    is_find = false;
                                }
                            }
                        }
                        break;

                    case "stops":
                        for (FilterList filter_list : filter_group.children) {
                            // stops is turned into text so it can be matched against the choice
                            // ids built from Stops names.
                            if (filter_list.id.contains(data_list.stops + "")) {
                                if (!filter_list.model) {
                                    is_find = false;
                                }
                            }
                        }
                        break;

                }
            }
            if (is_find) {
                filtered_items.add(data_list);
            }
        }
        return filtered_items;
    }

    /**
     * Sorts the given list in place and returns that same list. Mode 1 orders by totalPriceFinal
     * ascending, mode 3 by takeoffTime ascending and mode 4 by takeoffTime descending. Any other
     * mode, or a list with fewer than two items, comes back unchanged.
     */
    public List<DataList> sorting(int filter_mode, List<DataList> destination) {

        if (destination.size() > 1) {
            switch (filter_mode) {
                case 1:
//                        ارزانترین
                    Collections.sort(destination, (o1, o2) -> o1.totalPriceFinal.compareTo(o2.totalPriceFinal));
                    break;
                case 3:
//                        زودترین
                    Collections.sort(destination, (o1, o2) -> o1.takeoffTime.compareTo(o2.takeoffTime));
                    break;
                case 4:
//                        دیرترین
                    Collections.sort(destination, (o1, o2) -> o2.takeoffTime.compareTo(o1.takeoffTime));
                    break;
            }
        }
        return destination;
    }

    /**
     * Pairs each outbound flight with every return flight that shares its providerKey, pricingType
     * and packageId; return flights never start a pair. Example: two outbound and three return
     * flights that all match give six pairs, while an outbound flight with no match yields none.
     */
    public List<ForeignTwoWay> twoWayList(List<DataList> allFlightResult) {
        List<ForeignTwoWay> mList = new ArrayList<>();
        for (DataList item1 : allFlightResult) {
            // Each matching return flight gets a pair of its own.
            ForeignTwoWay foreignTwoWay = new ForeignTwoWay();
            if (!item1.returnFlight) {
                for (DataList item2 : allFlightResult) {
                    if (item2.returnFlight) {
                        if (item2.providerKey.equals(item1.providerKey)) {
                            if (item2.pricingType.equals(item1.pricingType)) {
                                if (item2.packageId.equals(item1.packageId)) {
                                    foreignTwoWay = new ForeignTwoWay();
                                    foreignTwoWay.going = item1;
                                    foreignTwoWay.come_back = item2;
                                    mList.add(foreignTwoWay);
                                }
                            }
                        }
                    }
                }
            }
        }
        return mList;
    }

    /**
     * Wraps every flight, outbound or return, as the going half of its own pair, with come_back
     * left unset.
     */
    public List<ForeignTwoWay> oneWayList(List<DataList> allFlightResult) {
        List<ForeignTwoWay> mList = new ArrayList<>();
        for (DataList item : allFlightResult) {
            ForeignTwoWay foreignTwoWay = new ForeignTwoWay();
            foreignTwoWay.going = item;
            mList.add(foreignTwoWay);
        }
        return mList;
    }
}
