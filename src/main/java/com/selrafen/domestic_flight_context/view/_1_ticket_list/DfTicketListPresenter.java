/*
 * Talks to the server for the flight list screen and does the list work behind it.
 * searchTicketList builds a JSON request from the search criteria and sends it with request code
 * 1. The two response callbacks turn the reply into calls to the fragment's set_data_receive and
 * result_get. The other three methods are pure list helpers the fragment calls after a result:
 * create_filter_list builds departure-time and airline filter groups, filtering keeps the flights
 * that the unchecked options do not exclude, and sorting orders a list in place by a numeric code.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightListData;
import com.selrafen.common_context.models.domestic_fight.SearchInfo;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DfTicketListPresenter implements RetrofitConnectToServer {

    DomesticFlightInterface.DfTicketListFragment views;
    Context context;

    public DfTicketListPresenter(DomesticFlightInterface.DfTicketListFragment views, Context context) {
        this.context = context;
        this.views = views;
    }


    /**
     * Sends the airport codes, the departure date in m_format1 and the passenger counts. The reply
     * comes back asynchronously through OnSuccessResponse or OnErrorResponse.
     */
    public void searchTicketList(SearchInfo search_info) {
        ConnectServer connect = new ConnectServer();
        PrimaryJsonObject request = new PrimaryJsonObject(context);

        request.addProperty("Origin", search_info.Origin.yata);
        request.addProperty("Destination", search_info.Destination.yata);
        request.addProperty("DepartDate", search_info.DepartDate.m_format1);
        request.addProperty("Type", search_info.Type);
        request.addProperty("Adult", search_info.Adult);
        request.addProperty("Child", search_info.Child);
        request.addProperty("Infant", search_info.Infant);

        // Request code 1 is the only code the response callbacks act on, so replies with any other
        // code are ignored.
        connect.transfer_data_server(context, this, 1, "webservice/domesticflight/SerachDF?dev=1", request);

    }

    @Override
    public void OnErrorResponse(int requestCode, String error) {
        if (requestCode == 1) {
            views.result_get(false, error);
        }
    }

    /**
     * Any exception in parsing or in the fragment's set_data_receive is caught and reported
     * through OnErrorResponse with a generic message.
     */
    @Override
    public void OnSuccessResponse(int requestCode, JsonObject jsonElement) {
        try {
            Gson gson = new Gson();
            if (requestCode == 1) {
                MyResponse<DomesticFlightListData> forecast = gson.fromJson(jsonElement.toString(), new TypeToken<MyResponse<DomesticFlightListData>>() {
                }.getType());
                // A reply code other than 1 shows the server's msg. A successful reply with zero
                // flights shows the no-flight message instead of an empty list, so
                // set_data_receive only ever receives a non-empty list.
                if (forecast.code == 1) {
                    if (forecast.data.data.size() > 0) {
                        views.set_data_receive(forecast.data);
                        views.result_get(true, "");
                    } else {
                        views.result_get(false, context.getString(R.string.not_find_flight));
                    }
                } else {
                    views.result_get(false, forecast.msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(requestCode, context.getString(R.string.str26));
        }
    }


    /**
     * The time group always has five buckets with a start hour included and an end hour excluded:
     * [0,8), [8,11), [11,14), [14,20) and [20,24). They cover hours 0 to 23 with no overlap.
     */
    public List<FilterGroup> create_filter_list(List<DomesticFlightList> data) {
        List<FilterGroup> filter_option = new ArrayList<>();
        FilterGroup parent_item;
        FilterList item;

        parent_item = new FilterGroup();
        parent_item.title = context.getString(R.string.flight_time);
        parent_item.field = "FilterTime";
        parent_item.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        parent_item.show_children = true;
        parent_item.children = new ArrayList<>();

        item = new FilterList();
        item.title = context.getString(R.string.morning);
        item.desc = context.getString(R.string.Before_8);
        item.start_time = 0;
        item.end_time = 8;
        parent_item.children.add(item);

        item = new FilterList();
        item.title = context.getString(R.string.noon);
        item.desc = context.getString(R.string._8_to_11);
        item.start_time = 8;
        item.end_time = 11;
        parent_item.children.add(item);

        item = new FilterList();
        item.title = context.getString(R.string.evening);
        item.desc = context.getString(R.string._11_to_14);
        item.start_time = 11;
        item.end_time = 14;
        parent_item.children.add(item);

        item = new FilterList();
        item.title = context.getString(R.string.night);
        item.desc = context.getString(R.string._14_to_20);
        item.start_time = 14;
        item.end_time = 20;
        parent_item.children.add(item);

        item = new FilterList();
        item.title = context.getString(R.string.midnight);
        item.desc = context.getString(R.string._20_ago);
        item.start_time = 20;
        item.end_time = 24;
        parent_item.children.add(item);

        filter_option.add(parent_item);

        // ایر لاین ها
        parent_item = new FilterGroup();
        parent_item.title = context.getString(R.string.air_line);
        parent_item.field = "FilterAirline";
        parent_item.image = context.getResources().getDrawable(R.drawable.ic_calendar);

        parent_item.children = new ArrayList<>();

        for (DomesticFlightList m : data) {
            item = new FilterList();
            item.id = m.airline;
            item.title = m.airlineP;
            boolean allow = false;
            for (FilterList m1 : parent_item.children) {
                if (m1.id.contains(item.id)) {
                    allow = true;
                }
            }
            if (allow == false) {
                parent_item.children.add(item);
            }
        }

        // The airline group is added only when at least one option was found.
        if (parent_item.children.size() > 0) {
            filter_option.add(parent_item);
        }


        return filter_option;
    }

    /**
     * A flight is kept unless an option that matches it has model false. For example, a departure
     * of "09:30" gives hour 9, which falls in the [8,11) bucket, so the flight is dropped when
     * that bucket is unchecked. An hour that matches no bucket, or an airline that matches no
     * option, leaves the flight kept.
     */
    public List<DomesticFlightList> filtering(List<DomesticFlightList> original_list, List<FilterGroup> Filters) {
        List<DomesticFlightList> data = new ArrayList<>();

        boolean allow;
        for (DomesticFlightList m : original_list) {
            allow = true;
            for (FilterGroup group_m : Filters) {
                int time_selected;
                switch (group_m.field) {
                    case "FilterTime":
                        // departure is expected to start with a numeric hour before the colon.
                        // Anything else throws, and this method has no catch for it.
                        time_selected = Integer.valueOf(m.departure.split(":")[0]);
                        for (FilterList list_m : group_m.children) {
                            if (time_selected >= list_m.start_time && time_selected < list_m.end_time) {
                                if (!list_m.model) {
                                    allow = false;
                                }
                            }
                        }
                        break;

                    case "FilterAirline":
                        for (FilterList list_m : group_m.children) {
                            // Uses substring matching like create_filter_list, so one option can
                            // match more than one airline code.
                            if (list_m.id.contains(m.airline)) {
                                if (!list_m.model) {
                                    allow = false;
                                }
                            }
                        }
                        break;
                }

            }
            if (allow) {
                data.add(m);
            }

        }
        return data;
    }

    /**
     * Sorts the given list in place and returns that same list. Lists with zero or one element are
     * returned as they are, and any code other than 1, 3 or 4 leaves the order unchanged.
     */
    public List<DomesticFlightList> sorting(int selectedChildIndex, List<DomesticFlightList> list_flight) {
        if (list_flight.size() > 1) {
            switch (selectedChildIndex) {
                // by price, ascending
                case 1:
                    Collections.sort(list_flight, (o1, o2) -> Integer.valueOf(o1.totalPrice).compareTo(Integer.valueOf(o2.totalPrice)));
                    break;

                // by ptime_int, ascending
                case 3:
                    Collections.sort(list_flight, (o1, o2) -> o1.ptime_int.compareTo(o2.ptime_int));
                    break;

                // by ptime_int, descending
                case 4:
                    Collections.sort(list_flight, (o1, o2) -> o2.ptime_int.compareTo(o1.ptime_int));
                    break;
            }
        }

        return list_flight;
    }
}
