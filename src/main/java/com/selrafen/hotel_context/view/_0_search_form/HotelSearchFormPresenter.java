/*
 * Validates a SearchInfo before the search runs. A destination must have a city_id, and check-in
 * must be earlier than check-out with a different m_format1 value. A failure shows a warning
 * dialog with empty done and cancel handlers. A pass hands search_info to view.setDataForm.
 */
package com.selrafen.hotel_context.view._0_search_form;

import android.content.Context;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

public class HotelSearchFormPresenter {
    HotelInterface.MainPageFragment view;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;

    public HotelSearchFormPresenter(MainPresenterInterface.MainMenuFragment main_view, HotelInterface.MainPageFragment view, Context context) {
        this.view=view;
        this.main_view=main_view;
        this.context=context;
    }

    public void validSearchInfo(SearchInfo search_info){
        String title=context.getString(R.string.warning);
        String message="";
        // The error flag starts true, so only the middle branch can clear it.
        boolean have_error=true;

        if (search_info.Destination.city_id==null){
            message=context.getString(R.string.str31);
        }else if (search_info.CheckIn.time_stamp<search_info.CheckOut.time_stamp&&!search_info.CheckIn.m_format1.equals(search_info.CheckOut.m_format1)){
            have_error=false;
        }else {
            message="تاریخ ها را اصلاح کنید";
        }

        if (have_error) {
            ShowCustomDialog waiting = new ShowCustomDialog(context, 2) {
                @Override
                public void done() {}
                @Override
                public void cancel() {}
            }.setTitle(title).setMessage(message)
                    .setDialogToast(5000);
            waiting.show();
        }else {
            view.setDataForm(search_info);
        }
    }

}
