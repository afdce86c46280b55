/*
 * Runs the tour search on the server and hands the reply to the list fragment, then builds filter
 * groups from the reply's option lists and applies the user's choices to the result items and
 * their packages. searchTicketList sends a request tagged with code 1, and OnSuccessResponse and
 * OnErrorResponse react only to that code, passing success or an error message to the view.
 * create_filter_list sets each group's field string, and filtering switches on that same string,
 * so the two must stay in step. filtering stores each item's first-seen package list in
 * all_packages, so calls after the first still start from the full set.
 */
package com.selrafen.tour_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.models.tour.Packages;
import com.selrafen.common_context.models.tour.SearchInfo;
import com.selrafen.common_context.models.tour.TourDataSearch;
import com.selrafen.common_context.models.tour.TourFilterList;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RetrofitConnectToServer so that ConnectServer can report a reply, with the request
 * code it was sent under, through the two callbacks below.
 */
public class TourTicketListPresenter implements RetrofitConnectToServer {
    /**
     * The fragment that receives the success flag, messages and parsed search data.
     */
    TourInterface.TourTicketListFragment views;
    /**
     * Used to build the request body and to load the string and drawable resources.
     */
    Context context;
    /**
     * Each result's packages as the search gave them: filtering replaces an item's packages with
     * those that pass, so a later filtering starts again from these.
     */
    Map<DataList, List<Packages>> all_packages = new HashMap<>();

    public TourTicketListPresenter(TourInterface.TourTicketListFragment views, Context context) {
        this.context = context;
        this.views = views;
    }

    /**
     * Fills the request body from searchInfo. TourType and TourKind always go out empty. For each
     * end, a type of "country" sends country_id and any other type sends city_id, so an origin of
     * type "city" sends SourceId = Origin.city_id. Dates are sent only when type_search is 1;
     * otherwise both go out as empty strings.
     */
    public void searchTicketList(SearchInfo searchInfo) {
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("TourType", "");
        jsonObject.addProperty("TourKind", "");
        jsonObject.addProperty("SearchType", searchInfo.SearchType);
        jsonObject.addProperty("SourceType", searchInfo.Origin.type);
        if (searchInfo.Origin.type.equals("country"))
            jsonObject.addProperty("SourceId", searchInfo.Origin.country_id);
        else
            jsonObject.addProperty("SourceId", searchInfo.Origin.city_id);
        jsonObject.addProperty("DestinationType", searchInfo.Destination.type);
        if (searchInfo.Destination.type.equals("country"))
            jsonObject.addProperty("DestinationId", searchInfo.Destination.country_id);
        else
            jsonObject.addProperty("DestinationId", searchInfo.Destination.city_id);
        if (searchInfo.type_search == 1) {
            jsonObject.addProperty("FromDate", searchInfo.FromDate.m_format1);
            jsonObject.addProperty("ToDate", searchInfo.ToDate.m_format1);
        } else {
            jsonObject.addProperty("FromDate", "");
            jsonObject.addProperty("ToDate", "");
        }
        // Code 1 is the value the callbacks check, and it is the only request this presenter
        // sends.
        connectServer.transfer_data_server(context, this, 1, "webservice/tour/SearchTU?dev=1", jsonObject);
    }

    @Override
    public void OnErrorResponse(int which_request, String error_message) {
        // Errors for any other request code are ignored.
        if (which_request == 1) {
            views.result_get(false, error_message);
        }
    }

    @Override
    public void OnSuccessResponse(int which_request, JsonObject data) {
        try {
            Gson gson = new Gson();
            if (which_request == 1) {
                // The anonymous TypeToken keeps the generic argument, so Gson builds data as a
                // TourDataSearch; this is what makes the cast below valid.
                MyResponse response = gson.fromJson(data.toString(), new TypeToken<MyResponse<TourDataSearch>>() {
                }.getType());
                // A code of 1 marks success. The view is told of success, with an empty message,
                // before it gets the data. Any other code passes the server's msg on as the error.
                if (response.code.intValue() == 1) {
                    views.result_get(true, "");
                    views.set_data_receive((TourDataSearch) response.data);
                } else {
                    views.result_get(false, response.msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(which_request, context.getString(R.string.str26));
        }
    }

    /**
     * Builds groups in a fixed order: Season, Class, Company, Origin, Destination, Star,
     * TravelType, TravelTypeFilter, Type and TourType. A group is added only if its source list
     * gave at least one option, so the result holds zero to ten groups. Each option copies id and
     * title from the matching TourFilterList. Every list read from tourDataSearch must be
     * non-null, or its loop throws. Only the Season group sets show_children, and all groups use
     * the same calendar icon.
     */
    public List<FilterGroup> create_filter_list(TourDataSearch tourDataSearch) {
        List<FilterGroup> filterGroups = new ArrayList<>();
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.season);
        filterGroup.show_children = true;
        filterGroup.field = "Season";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.Season) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        // A group with no options is left out, so filtering never sees it.
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        // A fresh object is needed here because the previous group is already in the list;
        // changing it in place would alter that entry.
        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.tour_class);
        filterGroup.field = "Class";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.Class) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.company);
        filterGroup.field = "Company";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.Company) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.origin);
        filterGroup.field = "Origin";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.Origin) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.destination);
        filterGroup.field = "Destination";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.Destination) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.hotel_star);
        // Star, TravelType and TravelTypeFilter are matched against each package in filtering, not
        // against the item itself.
        filterGroup.field = "Star";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.Star) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.travel_type);
        filterGroup.field = "TravelType";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.TravelType) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.travel_type_company);
        filterGroup.field = "TravelTypeFilter";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.TravelTypeFilter) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.tour_goal);
        filterGroup.field = "Type";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.Type) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        filterGroup = new FilterGroup();
        filterGroup.title = context.getString(R.string.tour_type1);
        // The TourType group is compared with the item's travel_type, while the TravelType group
        // is compared with each package's travel_type.
        filterGroup.field = "TourType";
        filterGroup.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        filterGroup.children = new ArrayList<>();
        for (TourFilterList item : tourDataSearch.TourType) {
            FilterList filterList = new FilterList();
            filterList.id = item.id;
            filterList.title = item.title;
            filterGroup.children.add(filterList);
        }
        if (filterGroup.children.size() > 0)
            filterGroups.add(filterGroup);

        return filterGroups;
    }

    /**
     * Returns a new list of the items that pass the filters. The items themselves are the same
     * objects as the input, and their packages list and each package's model flag are modified in
     * place; the packages are taken from all_packages, so a package filtered out before comes back
     * when its filter is cleared.
     */
    public List<DataList> filtering(List<DataList> data, List<FilterGroup> filterGroups) {
        // The result list holds items in their input order; data itself is not reordered or
        // shortened.
        List<DataList> tmp_data = new ArrayList<>();
        for (DataList dataList : data) {
            DataList fill = new DataList();
            // Items start as shown, and any item-level group can switch that off.
            boolean has_showing_item = true;
            for (FilterGroup filterGroup : filterGroups) {
                // Only item-level fields are handled here; package-level groups match no case and
                // are skipped. An item is hidden when its value equals an option whose model is
                // false. A value that matches no option keeps the item. For example, an item with
                // season 3 is hidden if the Season option with id 3 is unchecked.
                switch (filterGroup.field) {
                    case "Season":
                        for (FilterList filterList : filterGroup.children) {
                            if (dataList.season.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                if (!filterList.model)
                                    has_showing_item = false;
                            }
                        }
                        break;
                    case "Class":
                        for (FilterList filterList : filterGroup.children) {
                            if (dataList.tour_class_id.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                if (!filterList.model)
                                    has_showing_item = false;
                            }
                        }
                        break;
                    case "Company":
                        for (FilterList filterList : filterGroup.children) {
                            if (dataList.CompanyId.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                if (!filterList.model)
                                    has_showing_item = false;
                            }
                        }
                        break;
                    case "Origin":
                        for (FilterList filterList : filterGroup.children) {
                            if (dataList.source_city_id.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                if (!filterList.model)
                                    has_showing_item = false;
                            }
                        }
                        break;
                    case "Destination":
                        for (FilterList filterList : filterGroup.children) {
                            if (dataList.dest_city_id.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                if (!filterList.model)
                                    has_showing_item = false;
                            }
                        }
                        break;
                    case "Type":
                        for (FilterList filterList : filterGroup.children) {
                            if (dataList.tour_type_id.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                if (!filterList.model)
                                    has_showing_item = false;
                            }
                        }
                        break;
                    // The TourType option is matched with the item's travel_type field.
                    case "TourType":
                        for (FilterList filterList : filterGroup.children) {
                            if (dataList.travel_type.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                if (!filterList.model)
                                    has_showing_item = false;
                            }
                        }
                        break;
                }
            }
            if (has_showing_item) {
                List<Packages> tmpPackage = new ArrayList<>();
                // The first time an item is seen, its current packages list is stored, and later
                // calls read that stored list. Without it, a second call would start from the
                // subset the first call wrote back, and packages hidden earlier could never
                // return.
                for (Packages packages : all_packages.computeIfAbsent(dataList, item -> item.packages)) {
                    // The flag is reset to true on every call, so a package hidden by an earlier
                    // filtering shows again once its option is re-checked.
                    packages.model = true;
                    // A package is dropped when its star, travel_type or carrier equals an option
                    // whose model is false, in the Star, TravelType or TravelTypeFilter group
                    // respectively.
                    for (FilterGroup filterGroup : filterGroups) {
                        switch (filterGroup.field) {
                            case "Star":
                                for (FilterList filterList : filterGroup.children) {
                                    if (packages.star.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                        if (!filterList.model)
                                            packages.model = false;
                                    }
                                }
                                break;
                            case "TravelType":
                                for (FilterList filterList : filterGroup.children) {
                                    if (packages.travel_type.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                        if (!filterList.model)
                                            packages.model = false;
                                    }
                                }
                                break;
                            case "TravelTypeFilter":
                                for (FilterList filterList : filterGroup.children) {
                                    if (packages.carrier.intValue() == Integer.valueOf(filterList.id).intValue()) {
                                        if (!filterList.model)
                                            packages.model = false;
                                    }
                                }
                                break;
                        }
                    }
                    if (packages.model)
                        tmpPackage.add(packages);
                }
                // An item stays if any package passes, if save_type is "2", or if it had no
                // packages to begin with. For example, an item with three packages, all star 5,
                // and star option 5 unchecked gets an empty tmpPackage. With save_type "1" it is
                // hidden; with "2" it is kept with an empty packages list.
                if (tmpPackage.size() > 0 || dataList.save_type.equals("2") || all_packages.get(dataList).size() == 0) {
                    // Only the item's visible list is replaced; the full list stays in
                    // all_packages for the next call.
                    dataList.packages = tmpPackage;
                }else
                    has_showing_item=false;
            } else
                dataList = fill;


            // The flag reflects both checks: the item-level groups and, for items that passed
            // them, the package result.
            if (has_showing_item) {
                tmp_data.add(dataList);
            }
        }
        return tmp_data;
    }

    /**
     * Sorts data in place and returns that same list. Type 1 orders by min_price ascending, type 2
     * by min_price descending, and type 6 by is_special in reverse natural order. Any other type,
     * or a list of zero or one item, is returned unchanged.
     */
    public List<DataList> sorting(int type, List<DataList> data) {
        if (data.size() > 1) {
            switch (type) {
                case 1:
                    Collections.sort(data, (o1, o2) -> o1.min_price.compareTo(o2.min_price));
                    break;
                case 2:
                    Collections.sort(data, (o1, o2) -> o2.min_price.compareTo(o1.min_price));
                    break;
                case 6:
                    // The arguments are swapped, so larger is_special values come first.
                    Collections.sort(data, (o1, o2) -> o2.is_special.compareTo(o1.is_special));
                    break;
            }
        }
        return data;
    }
}
