/*
 * Checks a bus search before it is used. If the check fails, it shows a timed warning dialog; if
 * it passes, it passes the search to the MainPageFragment callback through setDataForm.
 */
package com.selrafen.bus_context.view._0_search_form;

import android.content.Context;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;

public class BusSearchFormPresenter {

    Context context;
    MainPresenterInterface.MainMenuFragment main_view;
    BusInterface.MainPageFragment view;

    public BusSearchFormPresenter(MainPresenterInterface.MainMenuFragment main_view, BusInterface.MainPageFragment view, Context context) {
        this.view = view;
        this.main_view = main_view;
        this.context = context;
    }

    /**
     * The search passes only when both city ids are non-null and differ. Equal ids, for example
     * both "5", show str32, and a null id on either side shows str31. Origin and Destination
     * themselves must not be null.
     */
    public void validSearchInfo(BusSearchInfo busSearchInfo) {
        String message = "";
        String title = context.getString(R.string.warning);
        boolean show_dialog = true;
        if (busSearchInfo.Origin.id != null && busSearchInfo.Destination.id != null) {
            if (busSearchInfo.Origin.id.equals(busSearchInfo.Destination.id)) {
                message = context.getString(R.string.str32);
            } else {
                show_dialog = false;
            }
        } else {
            message = context.getString(R.string.str31);
        }

        if (show_dialog) {
            // The dialog of type 2 closes after 5000 ms. done and cancel are empty, so the user
            // has to correct the form and press search again.
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(title).setMessage(message).setDialogToast(5000).show();
        } else {
            view.setDataForm(busSearchInfo);
        }

    }

}
