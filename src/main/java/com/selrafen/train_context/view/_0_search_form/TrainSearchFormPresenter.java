/*
 * Validates a TrainSearchInfo before a search starts. validSearchInfo tests the rules in a fixed
 * order and stops at the first one that fails. It shows that rule's message in a dialog that
 * dismisses itself after 5000 ms. Only when no rule fails is the info handed to the view's
 * setDataForm.
 */
package com.selrafen.train_context.view._0_search_form;

import android.content.Context;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

public class TrainSearchFormPresenter {

    Context context;
    TrainInterface.MainPageFragment view;
    MainPresenterInterface.MainMenuFragment main_view;

    public TrainSearchFormPresenter(MainPresenterInterface.MainMenuFragment main_view, TrainInterface.MainPageFragment view, Context context) {
        this.view = view;
        this.main_view = main_view;
        this.context = context;
    }

    public void validSearchInfo(TrainSearchInfo search_info) {
        String title_message = context.getString(R.string.warning);
        String str_message = null;
        boolean showDialog = true;

        // Both cities need a dataf label, and the two labels must differ.
        if (search_info.Origin.dataf == null || search_info.Destination.dataf == null) {
            str_message = context.getString(R.string.str31);
        } else if (search_info.Origin.dataf != null && search_info.Destination.dataf != null && (search_info.Origin.dataf.equals(search_info.Destination.dataf))) {
            str_message = context.getString(R.string.str32);
        }  else if(search_info.Adult==0)  {
            str_message=context.getString(R.string.str33);
        }  else if (search_info.TripType == 2 && search_info.DepartDate.time_stamp >= search_info.ReturnDate.time_stamp || search_info.TripType == 2 && search_info.DepartDate.m_format1.equals(search_info.ReturnDate.m_format1)) {
            str_message = "تاریخ ها را اصلاح کنید";
        }
        else if (search_info.Adult + search_info.Child > 9) {
            str_message = context.getString(R.string.str34);
        } else if (search_info.Infant > 0 && search_info.Infant > search_info.Adult) {
            str_message = context.getString(R.string.str35);

        } else {
            showDialog = false;
        }
        if (showDialog) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void cancel() {

                }

                @Override
                public void done() {

                }
            }.setTitle(title_message).setMessage(str_message).setDialogToast(5000).show();
        } else {
            view.setDataForm(search_info);
        }
    }
}
