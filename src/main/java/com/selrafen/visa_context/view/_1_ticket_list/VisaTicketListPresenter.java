/*
 * Sends a visa search to the server and turns the reply into view updates, and also builds filter
 * groups from server filter options and filters and sorts visa lists on the device. The request is
 * tagged with call code 1, and both response callbacks act only on that code, ending in
 * views.result_get and, on a non-empty result, views.set_data_receive. The filter groups from
 * create_filter_list carry field keys ("GoalTravel", "Agents") that filtering() switches on, so
 * the two methods must agree on those strings.
 */
package com.selrafen.visa_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.models.filter.FilterOptions;
import com.selrafen.common_context.models.tour.TourFilterList;
import com.selrafen.common_context.models.visa.VisaDataSearch;
import com.selrafen.common_context.models.visa.VisaSearchInfo;
import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisaTicketListPresenter implements RetrofitConnectToServer {
    VisaInterface.VisaTicketListFragment views;
    Context context;


    public VisaTicketListPresenter(VisaInterface.VisaTicketListFragment views, Context context) {
        this.context = context;
        this.views = views;
    }


    /**
     * Copies the destination id, type and search id into the request body and posts it with call
     * code 1, so the reply comes back through OnSuccessResponse or OnErrorResponse.
     */
    public void searchTicketList(VisaSearchInfo this_searchinfo) {
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("DestinationId", this_searchinfo.Destination.id);
        jsonObject.addProperty("Type", this_searchinfo.Type);
        jsonObject.addProperty("SearchId", this_searchinfo.SearchId);

        connectServer.transfer_data_server(context, this, 1, "webservice/visa/SearchVisa?dev=1", jsonObject);
    }


    @Override
    public void OnErrorResponse(int call_code, String ReturnMessage) {
        // Only call code 1 is reported to the view; an error for any other code is dropped.
        if (call_code == 1) {
            views.result_get(false, ReturnMessage);

        }
    }

    @Override
    public void OnSuccessResponse(int call_code, JsonObject get_data_from_server) {
        try {


            Gson gson = new Gson();
            if (call_code == 1) {

                // The anonymous TypeToken subclass keeps the generic argument, so Gson parses
                // "data" as VisaDataSearch rather than a plain map.
                MyResponse<VisaDataSearch> my_response = gson.fromJson(get_data_from_server.toString(), new TypeToken<MyResponse<VisaDataSearch>>() {
                }.getType());
                // Server code 1 with a non-empty list delivers the data before signalling success;
                // an empty list and any other code both end in result_get(false, …), with a fixed
                // message or the server's msg.
                if (my_response.code == 1) {
                    if (my_response.data.dataList.size() > 0) {
                        views.set_data_receive(my_response.data);
                        views.result_get(true, "");
                    } else {
                        views.result_get(false, "موردی یافت نشد");
                    }

                } else {


                    views.result_get(false, my_response.msg);
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure, or a null data or dataList, lands here and is reported as the str26
            // message, so a code-1 reply still ends in result_get(false, …).
            OnErrorResponse(call_code, context.getString(R.string.str26));
        }
    }


    /**
     * Builds at most two groups, GoalTravel first and then Agents, each child copying id and title
     * from the matching TourFilterList. A group whose option list is empty is left out of the
     * result.
     */
    public List<FilterGroup> create_filter_list(FilterOptions webFilterOptions) {

        List<FilterGroup> filterList = new ArrayList<>();


        FilterGroup filter = new FilterGroup();
        filter.title = context.getString(R.string.GoalTravel);
        filter.field = "GoalTravel";
        filter.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filter.children = new ArrayList<>();
        for (TourFilterList filterList1 : webFilterOptions.GoalTravel) {
            FilterList model1 = new FilterList();
            model1.id = filterList1.id;
            model1.title = filterList1.title;
            filter.children.add(model1);
        }
        if (filter.children.size() > 0) {
            filterList.add(filter);
        }


        // The variable is reused for a fresh group; the GoalTravel group already added keeps its
        // own object.
        filter = new FilterGroup();
        filter.title = context.getString(R.string.Agents);
        filter.field = "Agents";
        filter.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filter.children = new ArrayList<>();
        for (TourFilterList filterList1 : webFilterOptions.Agents) {
            FilterList model1 = new FilterList();
            model1.id = filterList1.id;
            model1.title = filterList1.title;
            filter.children.add(model1);
        }
        if (filter.children.size() > 0) {
            filterList.add(filter);
        }


        return filterList;
    }

    /**
     * Filters on two levels: an Agents child with model false removes every visa with that
     * agent_id, and a GoalTravel child with model false removes packages with that goal_travel_id;
     * a visa with no package left is removed too. Example: visa with agent_id 7 and packages with
     * goal ids 2 and 5, Agents child "7" checked and GoalTravel child "5" unchecked, yields a copy
     * holding only package 2.
     */
    public List<Visa> filtering(List<Visa> visaTourList, List<FilterGroup> filterGroup) {
        List<Visa> tempList = new ArrayList<>();

        for (Visa visa : visaTourList) {


            Visa visaTour = new Visa();
            boolean add = true;
            for (FilterGroup filter : filterGroup) {
                switch (filter.field) {
                    case "Agents":
                        for (FilterList children1 : filter.children) {
                            // Child ids are strings parsed with Integer.valueOf, so a non-numeric
                            // id throws NumberFormatException out of this method.
                            if (visa.agent_id.intValue() == Integer.valueOf(children1.id).intValue()) {
                                // Every child is scanned with no break; only a matching child
                                // whose model is false excludes, and unmatched ids leave the visa
                                // in.
                                if (!children1.model) {
                                    add = false;
                                }
                            }
                        }
                        break;
                }
            }

            if (add) {
                List<VisaPackage> rateList = new ArrayList<>();
                for (VisaPackage visaPackage : visa.visa_review) {
                    // The flag is reset and then written on the caller's package objects, so after
                    // the call those flags reflect this filter pass.
                    visaPackage.model = true;
                    for (FilterGroup filter : filterGroup) {
                        switch (filter.field) {
                            case "GoalTravel":
                                for (FilterList children1 : filter.children) {
                                    if (visaPackage.goal_travel_id.intValue() == Integer.valueOf(children1.id).intValue()) {
                                        if (!children1.model) {
                                            visaPackage.model = false;

                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (visaPackage.model) {
                        rateList.add(visaPackage);
                    }


                }
                if (rateList.size() > 0) {
                    // The visa shown is a copy holding the kept packages; the caller's keeps them all.
                    visa = new Gson().fromJson(new Gson().toJson(visa), Visa.class);
                    visa.visa_review = rateList;

                } else {
                    // A visa is dropped when all its packages are filtered out, even if its agent
                    // passed.
                    add = false;
                }
            } else {
                visa = visaTour;
            }
            if (add) {
                tempList.add(visa);
            }
        }


        return tempList;
    }

    /**
     * Sorts the given list in place and returns the same list: 1 by min_price ascending, 3 by
     * from_date ascending, 4 by from_date descending; other codes, and lists of size 0 or 1, keep
     * their order. An exception from a comparison is swallowed and the list is still returned.
     */
    public List<Visa> sorting(int status, List<Visa> visaTourList) {
        if (visaTourList.size() > 1) {
            try {
                switch (status) {
                    case 1:
                        Collections.sort(visaTourList, (visaTour, t1) -> visaTour.min_price.compareTo(t1.min_price));
                        break;

                    case 3:
                        Collections.sort(visaTourList, (visaTour, t1) -> visaTour.from_date.compareTo(t1.from_date));

                        break;
                    case 4:
                        // Comparing t1 to visaTour reverses the order of case 3.
                        Collections.sort(visaTourList, (visaTour, t1) -> t1.from_date.compareTo(visaTour.from_date));
                        break;


                }
            } catch (Exception ex) {
            }
        }


        return visaTourList;
    }
}
