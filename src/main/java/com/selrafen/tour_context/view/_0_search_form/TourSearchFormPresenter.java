/*
 * Validates the form's SearchInfo before a search and routes the outcome. If a check fails, it
 * shows a warning dialog carrying the first failing check's message; if all pass, the info goes to
 * the page view's setDataForm. It holds the two views and the context given by the fragment, and
 * it keeps no state between calls.
 */
package com.selrafen.tour_context.view._0_search_form;

import android.content.Context;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.tour.SearchInfo;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

public class TourSearchFormPresenter {
    TourInterface.MainPageFragment view;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;

    public TourSearchFormPresenter(MainPresenterInterface.MainMenuFragment main_view, TourInterface.MainPageFragment view, Context context) {
        this.view = view;
        this.main_view = main_view;
        this.context = context;
    }

    /**
     * The checks run in order and only the first failure is reported. They are: no destination
     * city or country; origin equal to destination in type, city_id and country_id; and, when
     * type_search is 1, equal m_format1 on both dates or a departure not after now.
     */
    public void validSearchInfo(SearchInfo search_info) {
        boolean cancel = false;
        String message = "";
        String error_title = context.getString(R.string.warning);

        if (PublicFunction.isNullOrEmpty(search_info.Destination.city_id) && PublicFunction.isNullOrEmpty(search_info.Destination.country_id)) {
            message = context.getString(R.string.str31);
            cancel = true;
        } else if (search_info.Origin.type.equals(search_info.Destination.type) && search_info.Origin.city_id.equals(search_info.Destination.city_id) && search_info.Origin.country_id.equals(search_info.Destination.country_id)) {
            message = context.getString(R.string.str32);
            cancel = true;
        } else if ((search_info.type_search == 1 && search_info.FromDate.m_format1.equals(search_info.ToDate.m_format1))) {
            message = context.getString(R.string.str41);
            cancel = true;
        } else if ((search_info.type_search == 1 && search_info.FromDate.time_stamp <= MakeDateFormat.getCurrentTimeFormat(context).time_stamp)) {
            message = context.getString(R.string.str42);
            cancel = true;
        }

        if (cancel) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(error_title).setMessage(message).setDialogToast(5 * 1000).show();
        } else {
            view.setDataForm(search_info);
        }
    }
}
