/*
 * Groups the callback contracts that main-module screens implement, each as a nested interface.
 * They cover a main menu that can switch fragments, toggle progress and header, check login,
 * refresh settings and close the app, plus a filter list, a passenger history screen, category,
 * bank and agent pickers, and tour option, people-count and date selectors. The outer interface
 * declares no methods of its own, so it acts only as a namespace.
 */
package com.selrafen.common_context.interfaces.main_module;

import com.selrafen.common_context.models.agent.Agent;
import com.selrafen.common_context.models.banner.BannerOption;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.passenger.Bank;
import com.selrafen.common_context.models.passenger.PassengerInformation;

import java.util.List;

public interface MainPresenterInterface
{

    //----------------------------------------------------------
    // finish view and loading
    //----------------------------------------------------------
    interface MainMenuFragment
    {
        /**
         * Passes a BannerOption along with the target id, so the new fragment can receive
         * per-service origins, destinations and dates.
         */
        void changeFragment(int idCode, BannerOption bannerOption);
        void showProgressBar(boolean status);
        void showheader(boolean status);
        void checkUserLogin();
        void closeApp();
        void refreshAppSetting();
        void backPressAction();
        void changeSetting();
        void googleAnalytics(String eventName);
    }
    interface FilterOptionFragment
    {
        void filterList(List<FilterGroup> list);
    }

    //----------------------------------------------------------
    // edit_passenger
    //----------------------------------------------------------
    interface EditPassengerActivity
    {
        void showProgressBar(boolean show);
        /**
         * success and empty are separate flags, so one call can tell a failed request from a
         * successful call that returned no passengers.
         */
        void setPassengerHistory(boolean success, boolean empty, String msg, List<PassengerInformation> models);

    }

    //----------------------------------------------------------
    // picker
    //----------------------------------------------------------

    interface CategoryFragment
    {
        void set_data_receive_category(List<CategoryList> list);
        void set_data_children_category(List<CategoryList> list);
        void result_get(boolean success, String msg);

    }

    interface CategoryAction
    {
        void selected_category(CategoryList model);
        void get_category_list(List<CategoryList> list);

    }

    interface BankList
    {
        void selectedBank(Bank bankModel);
    }

    interface AgentDetailFragment
    {
        /**
         * The success flag and message come with the Agent, so the receiver must check success
         * before reading the agent.
         */
        void getDataReceived(boolean success, String msg, Agent agent);
        void changeImageGallery(int index);

    }

    //----------------------------------------------------------
    // tour
    //----------------------------------------------------------

    interface OptionSelectedFragment
    {
        void selectedItem(int position, int type_id);
    }

    interface OptionSelectedPeopleFragment
    {
        /**
         * Reports all four counts in one call, so the receiver gets a consistent set instead of
         * separate updates.
         */
        void selectedItem(int adult, int child, int infant, int room);
    }
    interface DateListFragment
    {
        void setSelectedDate(DateTimeFormat dateFormat);
    }
    interface RecyclerView
    {
        void selectedItem(int position);
    }

}
