/*
 * Validates a SearchInfo before a search runs. It checks rules in a fixed order and shows only the
 * first failure's message in a warning dialog. The SearchInfo reaches the domestic-flight view's
 * setDataForm only when every rule passes.
 */
package com.selrafen.domestic_flight_context.view._0_search_form;

import android.content.Context;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.domestic_fight.SearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

public class DfSearchFormPresenter {
    Context context;
    DomesticFlightInterface.MainPageFragment   view;
    MainPresenterInterface.MainMenuFragment  main_view;
    public DfSearchFormPresenter(MainPresenterInterface.MainMenuFragment main_view,
                                 DomesticFlightInterface.MainPageFragment view, Context context) {
        this.view = view;
        this.main_view = main_view;
        this.context=context;
    }
    public void validSearchInfo(SearchInfo search_info){
        String msg="";
        String title=context.getString(R.string.warning);
        boolean err=false;

        // The rules run in order: both codes present, origin differs from destination, at least
        // one adult, adults plus children at most 9, infants not above adults.
        if (search_info.Origin.yata == null || search_info.Destination.yata == null)
        {msg=context.getString(R.string.str31);err=true;}
        else if (search_info.Origin.yata.equals(search_info.Destination.yata) )
        {msg=context.getString(R.string.str32);err=true;}
        else if  (search_info.Adult  == 0)
        {msg=context.getString(R.string.str33);err=true;}
        else if (search_info.Adult + search_info.Child > 9)
        {msg=context.getString(R.string.str34);err=true;}
        else if (search_info.Infant > 0 && search_info.Infant > search_info.Adult)
        {msg=context.getString(R.string.str35);err=true;}



        if (err)
        {
            new ShowCustomDialog(context,2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }

            }.setTitle(title).setMessage(msg).setDialogToast(5000).show();
        }else{
            // Reached only when no rule failed, so the view always receives a search with both
            // cities set and valid passenger counts.
            view.setDataForm(search_info);

        }

    }


}
