/*
 * Hosts a three-page tour request wizard in a view pager with a step indicator and three step
 * labels. On view creation it seeds a shared RequestTourInfo with departure tomorrow and return
 * five days ahead, builds the three step fragments with itself as their callback, and shows page
 * 0. Step pages drive navigation by calling onPageChanged, which moves the pager, gives the target
 * page its data and updates the indicator. The request object and the result message and data are
 * kept here between pages, so setRequestInformation and setResultMessage must run before the page
 * that reads them is shown.
 */
package com.selrafen.request_tour_context.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.request_tour.RequestTourInfo;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.request_tour_context.R;
import com.selrafen.request_tour_context.interfaces.RequestTourInterface;
import com.selrafen.request_tour_context.view._0_step1.RequestTourStep1Fragment;
import com.selrafen.request_tour_context.view._1_step2.RequestTourStep2Fragment;
import com.selrafen.request_tour_context.view._2_step3.RequestTourStep3Fragment;

import java.util.ArrayList;
import java.util.List;

public class RequestTourMainPageFragment extends Fragment implements RequestTourInterface.MainPageFragment {

    /**
     * Static, so every instance shares it and each newInstance call replaces it for all of them;
     * onCreateView and changeStepper rely on it being set first.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    CustomViewPager view_pager;
    StepIndicator step_indicator;
    LinearLayout layer_step_indicator;
    RequestTourStep1Fragment step1_fragment;
    RequestTourStep2Fragment step2_fragment;
    RequestTourStep3Fragment step3_fragment;
    /**
     * The single request object handed to step 1 by reference, so edits made in step 1 are visible
     * here until setRequestInformation swaps it.
     */
    RequestTourInfo request_tour_info = new RequestTourInfo();
    Context context;
    TextView text_step1, text_step2, text_step3;

    /**
     * Empty until setResultMessage stores the outcome that page 2 displays.
     */
    String message = "";
    String data = "";

    public static RequestTourMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view){
        RequestTourMainPageFragment fragment = new RequestTourMainPageFragment();
        main_view = this_main_view;
        return fragment;
    }

    private void findView(View view){
        view_pager          = view.findViewById(R.id.view_pager);
        step_indicator      = view.findViewById(R.id.step_indicator);
        layer_step_indicator= view.findViewById(R.id.layer_step_indicator);
        text_step1          = view.findViewById(R.id.text_step1);
        text_step2          = view.findViewById(R.id.text_step2);
        text_step3          = view.findViewById(R.id.text_step3);
    }

    public RequestTourMainPageFragment() { }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_tour_main_page, container, false);
        context = getContext();
        findView(view);

        // 86,400,000 ms is one day, so departure defaults to tomorrow; the product still fits in
        // an int.
        request_tour_info.from_date = MakeDateFormat.getTimeFormat(
                context, System.currentTimeMillis() + (1000 * 60 * 60 * 24));

        // Five days is 432,000,000 ms, still within int range, so the default return date is five
        // days from now.
        request_tour_info.to_date = MakeDateFormat.getTimeFormat(
                context, System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 5));

        // Only when the lang resource is en is the indicator turned 180 degrees, flipping its
        // direction.
        if(getString(R.string.lang).equals("en")){
            step_indicator.setRotation(180);
        }

        // Only step 1 gets the request at creation; steps 2 and 3 receive their data later from
        // onPageChanged.
        step1_fragment = RequestTourStep1Fragment.newInstance(main_view, this, request_tour_info);
        step2_fragment = RequestTourStep2Fragment.newInstance(main_view, this);
        step3_fragment = RequestTourStep3Fragment.newInstance(main_view, this);
        // Order matters: each list index is the page position that onPageChanged and changeStepper
        // switch on.
        List<Fragment> pages = new ArrayList<>();
        pages.add(step1_fragment);
        pages.add(step2_fragment);
        pages.add(step3_fragment);
        view_pager.setRtl(1);
        // The child fragment manager makes the step pages children of this fragment.
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), pages)));

        // The pager already sits at 0 here, so step 1 is not refreshed; this call only sets the
        // indicator, labels and analytics for the first step.
        onPageChanged(0);
        main_view.showProgressBar(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPageChanged(int position) {
        // Read before moving, so step 1 is refreshed only when coming back from a later page, e.g.
        // from 1 to 0, and not on its first display.
        int perv_item_id =  view_pager.getCurrentItem();
        view_pager.setCurrentItem(position);
        if (position == 0) {
            if (perv_item_id > 0) {
                step1_fragment.refreshData(request_tour_info);
            }
        } else if(position == 1) {
            // Each visit to page 1 asks step 2 for a fresh captcha before giving it the current
            // request.
            step2_fragment.getCaptcha();
            step2_fragment.setData(request_tour_info);
        } else if(position == 2) {
            // Step 3 gets whatever setResultMessage last stored, or empty strings if it was never
            // called.
            step3_fragment.setData(message, data);
        }

        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(position);
    }

    @Override
    public void setRequestInformation(RequestTourInfo request_tour_info) {
        this.request_tour_info = request_tour_info;
    }

    /**
     * Resets all three labels to the label colour, then darkens the one for the step, moves the
     * indicator and sends an analytics label; a step outside 0 to 2 leaves every label in the
     * label colour.
     */
    private void changeStepper(int step){
        text_step1.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step2.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step3.setTextColor(context.getResources().getColor(R.color.label_color));
        layer_step_indicator.setVisibility(View.VISIBLE);
        switch (step) {
            case 0:
                main_view.googleAnalytics("درخواست تور گام 1 : مشخصات تور");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 1:
                main_view.googleAnalytics("درخواست تور گام 1 : مشخصات تماس");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 2:
                main_view.googleAnalytics("درخواست تور گام 1 : کد پیگیری");
                step_indicator.setCurrentStepPosition(3);
                text_step3.setTextColor(context.getResources().getColor(R.color.black));
                break;
            default: break;
        }
    }

    /**
     * Back goes to the previous page and updates the stepper; on the first page it goes to the
     * main view. On the tracking-code page (2) Back does nothing: the request is sent.
     */
    public void backPressAction() {
        // The page before the current one, e.g. 0 when on page 1; it is used only when the current
        // page is above 0.
        int next_id= view_pager.getCurrentItem()-1;
        switch (view_pager.getCurrentItem()) {
            case 2: break;
            default:
                if(view_pager.getCurrentItem() > 0){
                    // Moves back without onPageChanged, so the earlier page is not refreshed or
                    // given new data on Back.
                    changeStepper(next_id);
                    view_pager.setCurrentItem(next_id);
                }else {
                    main_view.backPressAction();
                }
            break;
        }
    }

    @Override
    public void setResultMessage(String message, String data) {
        this.message = message;
        this.data = data;
    }
}
