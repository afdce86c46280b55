/*
 * Checks a visa search before it reaches the page view. If the destination lacks a name or an id,
 * a warning dialog shows a fixed message. Otherwise the search info goes unchanged to
 * view.setDataForm.
 */
package com.selrafen.visa_context.view._0_search_form;

import android.content.Context;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.visa.VisaSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

public class VisaSearchFormPresenter {
    Context context;
    MainPresenterInterface.MainMenuFragment main_view;
    VisaInterface.MainPageFragment view;

    public VisaSearchFormPresenter(MainPresenterInterface.MainMenuFragment main_view,
                                   VisaInterface.MainPageFragment view,
                                    Context context
    ) {
        this.view = view;
        this.main_view = main_view;
        this.context = context;
    }

    public void validSearchInfo(VisaSearchInfo search_info){
        // Zero means valid; the single check below sets 1.
        int error_code=0;
        String message = "";
        String title = context.getString(R.string.warning);

        // Destination itself must be non-null, or this line throws before any dialog is shown.
        if(search_info.Destination.name==null || search_info.Destination.id==null) {
            message = context.getString(R.string.str31);
            error_code=1;
        }


        if(error_code!=0)
            new ShowCustomDialog(context,2){
                @Override
                public void done() {

                }
                @Override
                public void cancel() {

                }
            }.setTitle(title).setMessage(message).setDialogToast(5000).show();
        else {
            // Reached only when no check set an error code.
            view.setDataForm(search_info);
        }
    }

}
