/*
 * Builds the domestic bus search request, turns the server reply into calls on the ticket list
 * view, and supplies the filter groups, filtering and sorting that the view applies to the loaded
 * tickets. searchTicketList sends the request through ConnectServer with request code 1, and the
 * reply comes back through OnSuccessResponse or OnErrorResponse, which both end in
 * views.result_get. create_filter_list builds the FilterGroup list whose children carry the model
 * flags that filtering later reads, so filtering expects groups shaped by it. The context and
 * views given at construction are used by every callback.
 */
package com.selrafen.bus_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.bus.BusList;
import com.selrafen.common_context.models.bus.BusListData;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.models.filter.FilterListItems;
import com.selrafen.common_context.models.filter.FilterOptions;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusTicketListPresenter implements RetrofitConnectToServer {
    Context context;
    BusInterface.BusTicketListFragment views;

    public BusTicketListPresenter(BusInterface.BusTicketListFragment views, Context context) {
        this.context = context;
        this.views = views;
    }

    /**
     * Each part of formData is read directly, so Origin, Destination and DepartDate must be
     * non-null before the call; the result does not come back as a return value but through the
     * callbacks below under request code 1.
     */
    public void searchTicketList(BusSearchInfo formData) {

        ConnectServer ConnectToServer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
        primaryJsonObject.addProperty("Origin", formData.Origin.id);
        primaryJsonObject.addProperty("Destination", formData.Destination.id);
        primaryJsonObject.addProperty("DepartDate", formData.DepartDate.m_format1);
        primaryJsonObject.addProperty("Adult", formData.Adult);
        primaryJsonObject.addProperty("Child", formData.Child);
        primaryJsonObject.addProperty("Infant", formData.Infant);
        // TripType is always sent as 1 here, whatever formData holds.
        primaryJsonObject.addProperty("TripType", 1);
        primaryJsonObject.addProperty("Type", formData.Type);
        String url = "webservice/domesticbus/SearchBus?dev=1";
        // The request code 1 passed here is what both callbacks check; a reply carrying any other
        // code is ignored by them.
        ConnectToServer.transfer_data_server(context, this, 1, url, primaryJsonObject);

    }

    @Override
    public void OnErrorResponse(int requestCode, String reason) {
        // Only the search request is reported to the view; errors for other request codes are
        // dropped.
        if (requestCode == 1) {
            views.result_get(false, reason);
        }
    }

    @Override
    public void OnSuccessResponse(int requestCode, JsonObject data) {

        try {
            Gson gson = new Gson();

            if (requestCode == 1) {

                // The JSON body is serialized back to a string and parsed into
                // MyResponse<BusListData>; the anonymous TypeToken subclass keeps the generic
                // argument so Gson can build BusListData for the data field.
                MyResponse<BusListData> response = gson.fromJson(data.toString(), new TypeToken<MyResponse<BusListData>>() {
                }.getType());

                switch (response.code) {
                    case 1: {
                        // Server code 1 with at least one ticket is a success, and the data is
                        // passed to the view before result_get(true, "") is called; code 1 with an
                        // empty datalist is reported as a failure with the not-found message.
                        if (response.data.datalist.size() > 0) {
                            views.set_data_receive(response.data);
                            views.result_get(true, "");
                        } else {
                            views.result_get(false, context.getString(R.string.not_find_bus));
                        }
                        break;
                    }
                    default: {

                        // Any other server code is a failure whose message is the server's own msg
                        // text.
                        views.result_get(false, response.msg);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while parsing or handling, such as a NullPointerException from a
            // missing data object, is turned into an error report with a generic message through
            // OnErrorResponse.
            OnErrorResponse(requestCode, context.getString(R.string.str26));
        }


    }

    /**
     * Returns a time group that is always present and a company group that is added only when
     * data.Busco yields at least one item, so the list holds one or two groups; show_children is
     * set only on the time group.
     */
    public List<FilterGroup> create_filter_list(FilterOptions data) {
        List<FilterGroup> FilterGroups = new ArrayList<>();

        FilterGroup group1 = new FilterGroup();
        group1.title = context.getString(R.string.travel_time);
        group1.field = "FilterTime";
        group1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        group1.show_children = true;
        group1.children = new ArrayList<>();

        // The five time slots cover hours 0 to 24 as half-open ranges [start_time, end_time),
        // matching the check in filtering; for example a 07:59 departure has hour 7 and falls only
        // in the first slot.
        FilterList FilterListItem = new FilterList();
        FilterListItem.title = context.getString(R.string.morning);
        FilterListItem.desc = context.getString(R.string.Before_8);
        FilterListItem.start_time = 0;
        FilterListItem.end_time = 8;
        group1.children.add(FilterListItem);

        FilterListItem = new FilterList();
        FilterListItem.title = context.getString(R.string.noon);
        FilterListItem.desc = context.getString(R.string._8_to_11);
        FilterListItem.start_time = 8;
        FilterListItem.end_time = 11;
        group1.children.add(FilterListItem);

        FilterListItem = new FilterList();
        FilterListItem.title = context.getString(R.string.evening);
        FilterListItem.desc = context.getString(R.string._11_to_14);
        FilterListItem.start_time = 11;
        FilterListItem.end_time = 14;
        group1.children.add(FilterListItem);

        FilterListItem = new FilterList();
        FilterListItem.title = context.getString(R.string.night);
        FilterListItem.desc = context.getString(R.string._14_to_20);
        FilterListItem.start_time = 14;
        FilterListItem.end_time = 20;
        group1.children.add(FilterListItem);

        FilterListItem = new FilterList();
        FilterListItem.title = context.getString(R.string.midnight);
        FilterListItem.desc = context.getString(R.string._20_ago);
        FilterListItem.start_time = 20;
        FilterListItem.end_time = 24;
        group1.children.add(FilterListItem);

        FilterGroups.add(group1);

        group1 = new FilterGroup();
        group1.title = context.getString(R.string.travel_type_company);
        group1.field = "Busco";
        group1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        group1.children = new ArrayList<>();
        // Company items use value as id and title as the shown text; data.Busco must be non-null
        // or the loop throws.
        for (FilterListItems item : data.Busco) {
            FilterListItem = new FilterList();
            FilterListItem.id = item.value;
            FilterListItem.title = item.title;

            // skip companies already listed
            boolean exists = false;
            // An item is skipped when an earlier child's id contains the new id, so two entries
            // with the same value yield a single child.
            for (FilterList childrenItem : group1.children) {
                if (childrenItem.id.contains(FilterListItem.id)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {

                group1.children.add(FilterListItem);
            }
        }
        if (group1.children.size() > 0) {
            FilterGroups.add(group1);
        }


        return FilterGroups;
    }

    /**
     * Keeps a ticket unless some matching filter item is unchecked: in each group, any child that
     * matches the ticket and has model false hides it, and a checked match never undoes that. A
     * ticket that matches no child in a group is kept. Returns a new list and leaves BusTicketList
     * unchanged.
     */
    public List<BusList> filtering(List<BusList> BusTicketList, List<FilterGroup> filterGroupList) {
        List<BusList> result_final = new ArrayList<>();

        for (BusList ticketItem : BusTicketList) {
            boolean show = true;
            for (FilterGroup filterGroupItem : filterGroupList) {
                switch (filterGroupItem.field) {
                    case "Busco": {
                        for (FilterList filterListItem : filterGroupItem.children) {
                            // A company child matches when its id contains the ticket's
                            // CompanyPersianName.
                            if (filterListItem.id.contains(ticketItem.CompanyPersianName)) {
                                if (filterListItem.model) {

                                } else {
                                    show = false;

                                }
                            }

                        }
                        break;
                    }
                    case "FilterTime": {

                        // Only the part before the first ':' is used, so '14:45' gives hour 14 and
                        // falls in the [14, 20) slot; a value without a numeric leading part makes
                        // Integer.valueOf throw NumberFormatException, which is not caught here.
                        int hour = Integer.valueOf(ticketItem.DepartureTime.split(":")[0]);
                        for (FilterList filterListItem : filterGroupItem.children) {
                            if (hour >= filterListItem.start_time && hour < filterListItem.end_time) {
                                if (filterListItem.model) {

                                } else {
                                    show = false;

                                }
                            }
                        }
                        break;
                    }


                }
            }

            if (show) {
                result_final.add(ticketItem);
            }
        }

        return result_final;
        
    }

    /**
     * Sorts result in place and returns that same list: mStep 1 orders by totalPriceFinal
     * ascending, 3 by DepartureTime ascending and 4 by DepartureTime descending, and any other
     * value, 2 included, leaves the order unchanged. Lists with zero or one element are returned
     * as they are.
     */
    public List<BusList> sorting(int mStep, List<BusList> result) {
        if (result.size() > 1) {
            switch (mStep) {
                case 1: {
                    Collections.sort(result, (busList, t1) -> busList.totalPriceFinal.compareTo(t1.totalPriceFinal));

                    break;
                }
                case 3: {
                    Collections.sort(result, new Comparator<BusList>() {
                        @Override
                        public int compare(BusList amp1, BusList amp2) {
                            // DepartureTime is compared as a string, character by character, so
                            // '09:15' sorts before '10:00'.
                            return amp1.DepartureTime.compareTo(amp2.DepartureTime);
                        }
                    });
                    break;
                }
                case 4: {
                    Collections.sort(result, new Comparator<BusList>() {
                        @Override
                        public int compare(BusList amp1, BusList amp2) {
                            return amp2.DepartureTime.compareTo(amp1.DepartureTime);
                        }
                    });
                    break;
                }
            }
        }

        return result;
    }
}
