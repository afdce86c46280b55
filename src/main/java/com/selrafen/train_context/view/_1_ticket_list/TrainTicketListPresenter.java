/*
 * Drives the train ticket list screen. searchTicketList packs the stored search criteria into a
 * request tagged with id 1, and the two RetrofitConnectToServer callbacks turn the reply into
 * either data plus a success flag or a failure message on the views interface. The received
 * TrainDataList then feeds create_filter_list, which builds the filter groups shown to the user.
 * filtering keeps only the trains that no unchecked filter option matches, and sorting reorders
 * that result. setSearchInfo must be called before searchTicketList, because the request reads the
 * fields of search_info directly.
 */
package com.selrafen.train_context.view._1_ticket_list;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;
import com.selrafen.common_context.models.filter.FilterListItems;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainData;
import com.selrafen.common_context.models.train.TrainDataList;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainTicketListPresenter implements RetrofitConnectToServer {
    /**
     * Receives every outcome of the search: the parsed data on success and a flag with a message
     * on each outcome.
     */
    TrainInterface.DfTicketListFragment views;
    /**
     * Used to build the request object, to read string and drawable resources, and to pass into
     * the server call.
     */
    Context context;
    /**
     * Holds the criteria set by setSearchInfo; it stays null until that call, and searchTicketList
     * dereferences it at once.
     */
    TrainSearchInfo search_info;
    /**
     * Reset to 2 by setSearchInfo, but create_filter_list takes its own type argument and does not
     * read this field.
     */
    int type = 2;
    TrainData all_foreign_flight = new TrainData();


    /**
     * Only stores the two references; no request is made until searchTicketList is called.
     */
    public TrainTicketListPresenter(TrainInterface.DfTicketListFragment views, Context context) {
        this.context = context;
        this.views = views;
    }


    /**
     * Replaces the criteria for the next search; it does not start a request itself.
     */
    public void setSearchInfo(TrainSearchInfo search_info) {
        this.type = 2;
        this.search_info = search_info;
    }


    /**
     * Origin, Destination, DepartDate and ReturnDate must all be non-null, because each is
     * dereferenced here, ReturnDate even for a one-way trip. The reply arrives later through
     * OnSuccessResponse or OnErrorResponse, not as a return value.
     */
    public void searchTicketList() {
        ConnectServer trainServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("Type", search_info.Type);
        jsonObject.addProperty("Origin", search_info.Origin.data);
        jsonObject.addProperty("OriginCity", search_info.Origin.dataf);
        jsonObject.addProperty("Destination", search_info.Destination.data);
        jsonObject.addProperty("DestinationCity", search_info.Destination.dataf);
        jsonObject.addProperty("DepartDate", search_info.DepartDate.j_format1);
        jsonObject.addProperty("Adult", search_info.Adult);
        jsonObject.addProperty("Child", search_info.Child);
        jsonObject.addProperty("Infant", search_info.Infant);
        jsonObject.addProperty("JanbazCount", search_info.Janbaz);
        // The stored cabin index is shifted up by one before sending, so a CabinType of 0 goes out
        // as 1.
        jsonObject.addProperty("CabinType", search_info.CabinType + 1);
        jsonObject.addProperty("TripType", search_info.TripType);
        jsonObject.addProperty("Iscoupe", search_info.Iscoupe);
        jsonObject.addProperty("ReturnDate", search_info.ReturnDate.j_format1);

        // Only TripType 2 keeps a real return date. Any other value sends empty ReturnDate and
        // ReturnDateS, replacing the date added just above.
        if (search_info.TripType == 2) {
            jsonObject.addProperty("ReturnDate", search_info.ReturnDate.j_format1);
        } else {
            jsonObject.addProperty("ReturnDate", "");
            jsonObject.addProperty("ReturnDateS", "");
        }


        // Request id 1 is the tag both callbacks check, so a reply is handled only if this id
        // comes back with it.
        trainServer.transfer_data_server(context, this, 1, "webservice/train/SearchDT?dev=1", jsonObject);
    }
    @Override
    public void OnErrorResponse(int id, String message) {
        // Errors for any other id are dropped silently, so the view gets no result for them.
        if (id == 1) {
            views.result_get(false, message);
        }
    }

    @Override
    public void OnSuccessResponse(int id, JsonObject response) {


        try {
            Gson gson = new Gson();

            if (id == 1) {
                // The TypeToken keeps the generic argument TrainDataList, so Gson builds the
                // nested data object instead of a plain map.
                MyResponse<TrainDataList> myResponse = gson.fromJson(response.toString(), new TypeToken<MyResponse<TrainDataList>>() {
                }.getType());
                // Any other code is the server's refusal: its message ends the wait.
                if (myResponse.code == 1) {
                    // A successful reply with no outbound trains still counts as a failure and
                    // shows a fixed not-found message. A reply lacking data or its lists throws
                    // here and ends in the catch below.
                    if (myResponse.data.datalist.train.GoTrains.size()>0) {
                        // The data is handed over before the success flag, so the view already
                        // holds the list when result_get(true) arrives.
                        views.set_data_receive(myResponse.data);
                        views.result_get(true,"");
                    }else {
                        views.result_get(false,"قطار با مشخصات مورد نظر یافت نشد");
                    }
                } else views.result_get(false, myResponse.msg);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parsing or null-access failure is reported like a network error, with the
            // generic str26 text, through the same id-1 path.
            OnErrorResponse(id, context.getString(R.string.str26));
        }
    }

    /**
     * Returns groups in a fixed order: time, capacity, city, company, then two trainco and wagon
     * groups chosen by type. Time and capacity are always present. The others appear only if they
     * end up with children. A type other than 1 or 2 adds neither the plain nor the return
     * variants.
     */
    public List<FilterGroup> create_filter_list(int type, TrainDataList data_send){
        List<FilterGroup> filter = new ArrayList<>();
        FilterGroup temp1 = new FilterGroup();
        temp1.title = context.getString(R.string.flight_time);
        temp1.field = "FilterTime";
        temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        temp1.show_children = true;

        temp1.children = new ArrayList<>();
        // The five buckets cover hours 0 to 24 without overlap. filtering treats each as start
        // inclusive and end exclusive, so hour 8 belongs to the second bucket, not the first.
        FilterList mfilter = new FilterList();
        mfilter.title = context.getString(R.string.morning);
        mfilter.desc = context.getString(R.string.Before_8);
        mfilter.start_time = 0;
        mfilter.end_time = 8;
        temp1.children.add(mfilter);


        mfilter = new FilterList();
        mfilter.title = context.getString(R.string.noon);
        mfilter.desc = context.getString(R.string._8_to_11);
        mfilter.start_time = 8;
        mfilter.end_time = 11;
        temp1.children.add(mfilter);

        mfilter = new FilterList();
        mfilter.title = context.getString(R.string.evening);
        mfilter.desc = context.getString(R.string._11_to_14);
        mfilter.start_time = 11;
        mfilter.end_time = 14;
        temp1.children.add(mfilter);

        mfilter = new FilterList();
        mfilter.title = context.getString(R.string.night);
        mfilter.desc = context.getString(R.string._14_to_20);
        mfilter.start_time = 14;
        mfilter.end_time = 20;
        temp1.children.add(mfilter);

        mfilter = new FilterList();
        mfilter.title = context.getString(R.string.midnight);
        mfilter.desc = context.getString(R.string._20_ago);
        mfilter.start_time = 20;
        mfilter.end_time = 24;
        temp1.children.add(mfilter);

        filter.add(temp1);

        // ======= Add Filter =================
        temp1 = new FilterGroup();
        temp1.title = "ظرفیت";
        temp1.field = "Filtercapacity";
        temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        temp1.children = new ArrayList<>();

        // The ids "0" and "1" are matched by the Filtercapacity case in filtering: "0" governs
        // sold-out trains and "1" governs trains with seats left.
        mfilter = new FilterList();
        mfilter.id = "0";
        mfilter.title = "ظرفیت تکمیل شده";
        temp1.children.add(mfilter);

        mfilter = new FilterList();
        mfilter.id = "1";
        mfilter.title = "ظرفیت باقی مانده";
        temp1.children.add(mfilter);

        filter.add(temp1);

        temp1 = new FilterGroup();
        temp1.title = context.getString(R.string.City);
        temp1.field = "City";
        temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        temp1.children = new ArrayList<>();


        // A title is skipped when an earlier id contains it as a substring, so exact duplicates
        // are dropped. A shorter name such as "AB" after "ABC" is dropped too, while "ABC" after
        // "AB" is kept.
        for (FilterListItems fitem : data_send.Cities) {
            mfilter = new FilterList();
            mfilter.id = fitem.title;
            mfilter.title = fitem.title;
            boolean exist = false;
            for (FilterList check_item : temp1.children) {
                if (check_item.id.contains(mfilter.id)) {
                    exist = true;
                }
            }
            if (!exist)
                temp1.children.add(mfilter);
        }

        // An empty source list leaves the group without children, so no empty city section is
        // offered.
        if (temp1.children.size() > 0) {
            filter.add(temp1);
        }


        temp1 = new FilterGroup();
        temp1.title = context.getString(R.string.Company);
        temp1.field = "Company";
        temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
        temp1.children = new ArrayList<>();


        for (FilterListItems fitem : data_send.Company) {
            mfilter = new FilterList();
            mfilter.id = fitem.title;
            mfilter.title = fitem.title;
            boolean exist = false;
            for (FilterList check_item : temp1.children) {
                if (check_item.id.contains(mfilter.id)) {
                    exist = true;
                }
            }
            if (!exist)
                temp1.children.add(mfilter);
        }

        if (temp1.children.size() > 0) {
            filter.add(temp1);
        }

        // Type 1 builds groups with fields Trainco and Wagon from the outbound lists. Type 2 uses
        // returnTrainco and returnWagon built from the return lists. filtering handles both pairs
        // of field names.
        if (type == 1) {

            temp1 = new FilterGroup();
            temp1.title = context.getString(R.string.Trainco);
            temp1.field = "Trainco";
            temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
            temp1.children = new ArrayList<>();


            for (FilterListItems fitem : data_send.Trainco) {
                mfilter = new FilterList();
                mfilter.id = fitem.title;
                mfilter.title = fitem.title;
                boolean exist = false;
                for (FilterList check_item : temp1.children) {
                    if (check_item.id.contains(mfilter.id)) {
                        exist = true;
                    }
                }
                if (!exist)
                    temp1.children.add(mfilter);
            }
            if (temp1.children.size() > 0) {
                filter.add(temp1);
            }

            temp1 = new FilterGroup();
            temp1.title = context.getString(R.string.Wagon);
            temp1.field = "Wagon";
            temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
            temp1.children = new ArrayList<>();


            for (FilterListItems fitem : data_send.Wagon) {
                mfilter = new FilterList();
                mfilter.id = fitem.title;
                mfilter.title = fitem.title;
                boolean exist = false;
                for (FilterList check_item : temp1.children) {
                    if (check_item.id.contains(mfilter.id)) {
                        exist = true;
                    }
                }
                if (!exist)
                    temp1.children.add(mfilter);
            }
            if (temp1.children.size() > 0) {
                filter.add(temp1);
            }
        } else if (type == 2) {
            temp1 = new FilterGroup();
            temp1.title = context.getString(R.string.Trainco);
            temp1.field = "returnTrainco";
            temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
            temp1.children = new ArrayList<>();


            for (FilterListItems fitem : data_send.returnTrainco) {
                mfilter = new FilterList();
                mfilter.id = fitem.title;
                mfilter.title = fitem.title;
                boolean exist = false;
                for (FilterList check_item : temp1.children) {
                    if (check_item.id.contains(mfilter.id)) {
                        exist = true;
                    }
                }
                if (!exist)
                    temp1.children.add(mfilter);
            }
            if (temp1.children.size() > 0) {
                filter.add(temp1);
            }

            temp1 = new FilterGroup();
            temp1.title = context.getString(R.string.Wagon);
            temp1.field = "returnWagon";
            temp1.image = context.getResources().getDrawable(R.drawable.ic_calendar);
            temp1.children = new ArrayList<>();


            for (FilterListItems fitem : data_send.returnWagon) {
                mfilter = new FilterList();
                mfilter.id = fitem.title;
                mfilter.title = fitem.title;
                boolean exist = false;
                for (FilterList check_item : temp1.children) {
                    if (check_item.id.contains(mfilter.id)) {
                        exist = true;
                    }
                }
                if (!exist)
                    temp1.children.add(mfilter);
            }
            if (temp1.children.size() > 0) {
                filter.add(temp1);
            }

        }
        return filter;
    }

    /**
     * Builds a new list and leaves data_main untouched. A train is kept unless some child option
     * that applies to it has model false. With an empty filter_list every train passes.
     */
    public List<Train> filtering(List<Train> data_main, List<FilterGroup> filter_list){
        List<Train> temp_data = new ArrayList<>();

        for (Train item : data_main) {
            boolean stat = true;

            for (FilterGroup fltr : filter_list) {
                switch (fltr.field) {
                    case "FilterTime":
                        // Only the text before the first colon is used, so "09:45" gives hour 9. A
                        // value whose first part is not a number makes Integer.valueOf throw
                        // NumberFormatException.
                        int timeItem = Integer.valueOf(item.DepartureTime.split(":")[0]);
                        for (FilterList ftltem : fltr.children) {
                            // Hour 9 falls only in the 8 to 11 bucket, so the train is dropped
                            // just when that bucket is unchecked. An hour outside 0 to 23 matches
                            // no bucket and passes.
                            if (ftltem.start_time <= timeItem && ftltem.end_time > timeItem) {
                                if (!ftltem.model) {
                                    stat = false;
                                }
                            }
                        }
                        break;
                    case "Filtercapacity":
                        for (FilterList ftltem : fltr.children) {
                            // A train with Counting 0 is removed when option "0" is unchecked, and
                            // one with Counting above 0 is removed when option "1" is unchecked.
                            // With both unchecked, no train passes this group.
                            if (ftltem.id.contains("0")) {
                                if (!ftltem.model) {
                                    if (item.Counting==0)
                                     stat = false;
                                }
                            }else if (ftltem.id.contains("1")) {
                                if (!ftltem.model && item.Counting>0) {
                                        stat = false;
                                }
                            }
                        }
                        break;
                    case "Trainco":
                        for (FilterList ftltem : fltr.children) {
                            // The match is by substring: the option id must contain the train's
                            // CompanyName, so an option "XY Rail" also covers a train whose
                            // company is "XY".
                            if (ftltem.id.contains(item.CompanyName + "")) {
                                if (!ftltem.model) {
                                    stat = false;
                                }
                            }
                        }
                        break;

                    case "returnWagon":
                        for (FilterList ftltem : fltr.children) {
                            // Wagon options match the same way, through the train's WagonName.
                            if (ftltem.id.contains(item.WagonName + "")) {
                                if (!ftltem.model) {
                                    stat = false;
                                }
                            }
                        }
                        break;
                    case "returnTrainco":
                        for (FilterList ftltem : fltr.children) {
                            if (ftltem.id.contains(item.CompanyName + "")) {
                                if (!ftltem.model) {
                                    stat = false;
                                }
                            }
                        }
                        break;
                    case "Wagon":
                        for (FilterList ftltem : fltr.children) {
                            if (ftltem.id.contains(item.WagonName + "")) {
                                if (!ftltem.model) {
                                    stat = false;
                                }
                            }
                        }
                        break;
                }
            }
            // stat only ever goes from true to false, so one rejecting group is enough to exclude
            // the train, whatever the other groups say.
            if (stat) {
                temp_data.add(item);
            }
        }
        return temp_data;
    }

    /**
     * Sorts the given list in place and returns that same list, so the caller's list is reordered
     * and must be modifiable.
     */
    public List<Train> sorting(int sort_type, List<Train> data_send) {

        // Lists with zero or one element are returned untouched.
        if (data_send.size() > 1) {
            switch (sort_type) {
                case 1:
                    // Sort type 1 orders by FullPrice in ascending order using its natural
                    // compareTo. Collections.sort is stable, so trains with equal prices keep
                    // their earlier relative order.
                    Collections.sort(data_send, (o1, o2) -> o1.FullPrice.compareTo(o2.FullPrice));
                    break;
                case 3:
                    // Sort type 3 orders by DepartureTime compared as values with compareTo,
                    // earliest first, rather than by the parsed hour used in filtering.
                    Collections.sort(data_send, (o1, o2) -> o1.DepartureTime.compareTo(o2.DepartureTime));
                    break;
                case 4:
                    // Sort type 4 swaps the operands to give the reverse of type 3. Any other
                    // sort_type, including 2, leaves the order as it was.
                    Collections.sort(data_send, (o1, o2) -> o2.DepartureTime.compareTo(o1.DepartureTime));
                    break;
            }
        }
        return data_send;
    }

}
