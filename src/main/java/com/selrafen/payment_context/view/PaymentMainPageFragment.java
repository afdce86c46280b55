/*
 * Hosts the payment flow in a view pager that holds a single page, the payment form. The main-menu
 * view given to newInstance is kept in a static field and passed on to the form, so every instance
 * shares it. onCreateView builds the pager, fills the search dates and hides the main progress
 * bar. backPressAction steps back one pager page, or hands back navigation to the main view when
 * already on the first page.
 */
package com.selrafen.payment_context.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.domestic_fight.SearchInfo;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.payment_context.R;
import com.selrafen.payment_context.view._0_payment_form.PaymentFormFragment;

import java.util.ArrayList;
import java.util.List;

public class PaymentMainPageFragment extends Fragment {
    /**
     * Static, so newInstance sets it before the fragment exists, and it keeps the last value set
     * for every instance, including one the system recreates without calling newInstance.
     */
    static MainPresenterInterface.MainMenuFragment main_view;

    CustomViewPager view_pager;

    PaymentFormFragment payment_form_fragment;

    Context context;

    /**
     * Both dates are set to the current time, formatted by MakeDateFormat, each time the view is
     * created.
     */
    SearchInfo search_info = new SearchInfo();

    public static PaymentMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment page_main) {
        PaymentMainPageFragment.main_view = page_main;
        return new PaymentMainPageFragment();
    }

    private void findView(View view) {
        view_pager = view.findViewById(R.id.view_pager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_main_page, container, false);
        context = getContext();

        findView(view);
        search_info.DepartDate = MakeDateFormat.getCurrentTimeFormat(context);
        search_info.ArriveDate = MakeDateFormat.getCurrentTimeFormat(context);

        // The same static main view is handed to the form so it can toggle the shared progress
        // bar.
        payment_form_fragment = PaymentFormFragment.newInstance(main_view);

        List<Fragment> list = new ArrayList<>();
        list.add(payment_form_fragment);
        view_pager.setRtl(1);
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), list)));
        // With one page in the list, index 0 is the only valid item.
        view_pager.setCurrentItem(0);
        main_view.showProgressBar(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * On page 0, which is the only page here, back navigation goes to main_view; from page 2 it
     * would move to page 1 instead.
     */
    public void backPressAction() {
        int current_item = view_pager.getCurrentItem();
        final int new_current_item = current_item - 1;
        if (current_item > 0) {
            view_pager.setCurrentItem(new_current_item);
        } else {
            main_view.backPressAction();
        }
    }

    public void paymentAction(String order_id_s) {
        int current_item = view_pager.getCurrentItem();
        // The order id is only split when the pager shows item 5.
        if (current_item == 5) {
            int number_part = order_id_s.split("id/").length;
        }

    }

}
