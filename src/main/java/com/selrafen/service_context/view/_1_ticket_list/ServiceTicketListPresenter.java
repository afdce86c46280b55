/*
 * Sends the service search request, turns the server reply into fragment callbacks, and provides
 * the filter and sort logic for the ticket list. searchTicketList builds the request JSON and
 * sends it as request 1. The reply returns through OnSuccessResponse or OnErrorResponse, which
 * call set_data_receive and result_get on the fragment. create_filter_list turns the server's
 * filter options into FilterGroup entries whose field names the switch in filtering relies on.
 * sorting reorders a list in place for one of three codes.
 */
package com.selrafen.service_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.models.filter.FilterOptions;
import com.selrafen.common_context.models.service.ServiceDataSearch;
import com.selrafen.common_context.models.service.ServiceSearchInfo;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.models.tour.TourFilterList;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceTicketListPresenter implements RetrofitConnectToServer {
    ServiceInterface.ServiceTicketListFragment views;
    Context context;

    public ServiceTicketListPresenter(ServiceInterface.ServiceTicketListFragment views, Context context) {
        this.context = context;
        this.views = views;
    }

    /**
     * When type_search is 1, the request carries the chosen service group id and the formatted
     * FromDate. For any other type, both are sent as empty strings, and only CityId, Type and
     * SearchId narrow the search.
     */
    public void searchTicketList(ServiceSearchInfo info) {
        ConnectServer connect = new ConnectServer();
        PrimaryJsonObject j = new PrimaryJsonObject(context);
        j.addProperty("CityId", info.Destination.city_id);
        if (info.type_search == 1) {
            j.addProperty("ServiceGroupId", info.service_type.id);
            j.addProperty("FromDate", info.FromDate.m_format1);
        } else {
            j.addProperty("ServiceGroupId", "");
            j.addProperty("FromDate", "");
        }
        j.addProperty("Type", info.Type);
        j.addProperty("SearchId", info.SearchId);
        // Request id 1 is the only id the response handlers act on.
        connect.transfer_data_server(context, this, 1,
                "webservice/service/SearchService?dev=1", j);
    }

    @Override
    public void OnErrorResponse(int requestId, String error_msg) {
        if (requestId == 1) views.result_get(false, error_msg);
    }

    @Override
    public void OnSuccessResponse(int requestId, JsonObject res) {
        try {
            Gson gson = new Gson();
            if (requestId == 1) {
                MyResponse<ServiceDataSearch> result_service = gson.fromJson(res.toString(), new TypeToken<MyResponse<ServiceDataSearch>>() {
                }.getType());
                if (result_service.code == 1) {
                    if (result_service.data.dataList.size() > 0) {
                        // set_data_receive runs before result_get(true), so the list is filled
                        // before it is made visible.
                        views.set_data_receive(result_service.data);
                        views.result_get(true, "");
                    } else
                        views.result_get(false, "موردی یافت نشد");
                } else
                    views.result_get(false, result_service.msg);
            }
        } catch (Exception e) {
            // Any exception while parsing or delivering the reply is reported as a failure with
            // the generic message R.string.str26.
            e.printStackTrace();
            OnErrorResponse(requestId, context.getString(R.string.str26));
        }
    }

    /**
     * Builds up to three groups, ServiceType, City and Agents, in that order, and leaves out any
     * group with no entries. Only the ServiceType group is marked to show its children. The field
     * strings must match the case labels in filtering.
     */
    public List<FilterGroup> create_filter_list(FilterOptions filter_option) {
        List<FilterGroup> list = new ArrayList<>();
        FilterGroup data;
        data = new FilterGroup();
        data.title = context.getString(R.string.ServiceType);
        data.show_children = true;
        data.field = "ServiceType";
        data.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        data.children = new ArrayList<>();
        for (TourFilterList item : filter_option.ServiceType) {
            FilterList temp = new FilterList();
            temp.id = item.id;
            temp.title = item.title;
            data.children.add(temp);
        }
        if (data.children.size() > 0) list.add(data);

        data = new FilterGroup();
        data.title = context.getString(R.string.City);
        data.field = "City";
        data.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        data.children = new ArrayList<>();
        for (TourFilterList item : filter_option.City) {
            FilterList temp = new FilterList();
            temp.id = item.id;
            temp.title = item.title;
            data.children.add(temp);
        }
        if (data.children.size() > 0) list.add(data);

        data = new FilterGroup();
        data.title = context.getString(R.string.Agents);
        data.field = "Agents";
        data.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        data.children = new ArrayList<>();
        for (TourFilterList item : filter_option.Agents) {
            FilterList temp = new FilterList();
            temp.id = item.id;
            temp.title = item.title;
            data.children.add(temp);
        }
        if (data.children.size() > 0) list.add(data);

        return list;
    }

    /**
     * Keeps an item unless some group has a child whose id equals the item's matching id and whose
     * model flag is false. Items whose ids appear in no child are kept. For example, a service
     * with city_id 5 is dropped only if the City group contains a child with id 5 and model false.
     * A group whose field matches no case is skipped.
     */
    public List<Service> filtering(List<Service> list, List<FilterGroup> filters) {
        boolean filter;
        List<Service> return_list = new ArrayList<>();
        for (Service item : list) {
            Service temp = new Service();
            filter = true;
            for (FilterGroup filter_g : filters) {
                switch (filter_g.field) {
                    case "ServiceType":
                        for (FilterList filter_l : filter_g.children) {
                            // filter_l.id is parsed with Integer.valueOf, so a non-numeric id
                            // throws NumberFormatException.
                            if (item.service_type_id.intValue() == Integer.valueOf(filter_l.id) && !filter_l.model)
                                filter = false;
                        }
                        break;
                    case "City":
                        for (FilterList filter_l : filter_g.children) {
                            if (item.city_id.intValue() == Integer.valueOf(filter_l.id) && !filter_l.model)
                                filter = false;
                        }
                        break;
                    case "Agents":
                        for (FilterList filter_l : filter_g.children) {
                            if (item.agent_id.intValue() == Integer.valueOf(filter_l.id) && !filter_l.model)
                                filter = false;
                        }
                        break;
                }
            }
            if (filter)
                return_list.add(item);
        }
        return return_list;
    }

    /**
     * Sorts the given list in place and returns the same list. Code 1 orders by ascending
     * min_adult_price, 7 by descending city_id and 8 by ascending service_type_id. Lists of zero
     * or one item and any other code leave the order unchanged.
     */
    public List<Service> sorting(int selected, List<Service> list) {
        if (list.size() > 1) {
            switch (selected) {
                case 1:
                    Collections.sort(list, (lhs, rhs) -> lhs.min_adult_price.compareTo(rhs.min_adult_price));
                    break;
                case 7:
                    Collections.sort(list, (lhs, rhs) -> rhs.city_id.compareTo(lhs.city_id));
                    break;
                case 8:
                    Collections.sort(list, (lhs, rhs) -> lhs.service_type_id.compareTo(rhs.service_type_id));
                    break;
            }
        }
        return list;
    }
}
