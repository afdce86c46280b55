/*
 * Checks a flight search request before it goes on to the page view. validSearchInfo tests a fixed
 * list of rules in order and stops at the first one that fails, which it reports in a warning
 * dialog shown for 5000 ms; only a request that passes every rule reaches setDataForm.
 */
package com.selrafen.international_flight_context.view._0_search_form;

import android.content.Context;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

public class IfSearchFormPresenter {
    Context context;
    InternationalFlightInterface.MainPageFragment this_view_;
    MainPresenterInterface.MainMenuFragment this_main_view;

    public IfSearchFormPresenter(MainPresenterInterface.MainMenuFragment this_main_view_,
                                 InternationalFlightInterface.MainPageFragment this_view_, Context context) {
        this.this_view_ = this_view_;
        this_main_view = this_main_view_;
        this.context = context;
    }
    /**
     * Rule order matters because only the first failure is reported. For example, a request with
     * the same city as origin and destination and also 0 adults shows only the same-city message.
     */
    public void validSearchInfo(IfSearchInfo _search_form){
        String str = "";
        String title = context.getString(R.string.warning);
        boolean show_dialog = false;
        // Both city codes must be set, and Origin and Destination must themselves be non-null
        // before yata is read.
        if (_search_form.Origin.yata == null || _search_form.Destination.yata == null) {
            str = this.context.getString(R.string.str31);
            show_dialog = true;
        } else if (_search_form.Origin.yata.equals(_search_form.Destination.yata)) {
            str = this.context.getString(R.string.str32);
            show_dialog = true;
        } else if (_search_form.Adult == 0) {
            str = this.context.getString(R.string.str33);
            show_dialog = true;
        } else if (_search_form.TripType == 2 &&
                _search_form.DepartDate.time_stamp >= _search_form.ReturnDate.time_stamp) {
            str = "تاریخ ها را اصلاح کنید";
            show_dialog = true;
        } else if (_search_form.Adult + _search_form.Child > 9) {
            str = this.context.getString(R.string.str34);
            show_dialog = true;
        } else if (_search_form.Infant > 0 && _search_form.Infant > _search_form.Adult) {
            str = this.context.getString(R.string.str35);
            show_dialog = true;
        }else {
            // setDataForm is called only on this branch, so a request that fails any rule never
            // reaches the page view.
            this_view_.setDataForm(_search_form);
        }
        // The dialog's done and cancel callbacks are empty; the user fixes the form and searches
        // again.
        if (show_dialog == true) {
            new ShowCustomDialog(this.context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {

                }

            }.setTitle(title).setMessage(str).setDialogToast(5000).show();
        }
    }
}
