/*
 * Validates the shared search info before a search runs. It either shows a warning dialog or
 * passes the info on to the page view through setDataForm.
 */
package com.selrafen.service_context.view._0_search_form;

import android.content.Context;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.service.ServiceSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

public class ServiceSearchFormPresenter {

    Context context;
    ServiceInterface.MainPageFragment view;
    MainPresenterInterface.MainMenuFragment main_view;

    public ServiceSearchFormPresenter(MainPresenterInterface.MainMenuFragment main_view, ServiceInterface.MainPageFragment view, Context context) {
        this.view = view;
        this.main_view = main_view;
        this.context = context;
    }

    /**
     * Both the service type's name_fa and the destination's city_id must be non-null. If either is
     * missing, a type-2 ShowCustomDialog with an empty done and cancel shows the str31 message,
     * with 5000 passed to setDialogToast; otherwise the info goes to view.setDataForm.
     */
    public void validSearchInfo(ServiceSearchInfo search_info) {
        String title = context.getString(R.string.warning);
        String message = "";
        boolean error = false;

        if (search_info.service_type.name_fa == null || search_info.Destination.city_id == null) {
            message = context.getString(R.string.str31);
            error = true;
        }

        if (error) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(title)
                    .setMessage(message)
                    .setDialogToast(5000)
                    .show();
        } else {
            view.setDataForm(search_info);
        }
    }
}
