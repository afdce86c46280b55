/*
 * Hosts a tour-booking flow as eleven child fragments in a swipe pager, with this fragment as the
 * coordinator that each child calls back into. A child reports its result through the interface
 * methods here. Each method stores what the later steps need (search criteria, the chosen tour,
 * registration and payment data) and then moves the pager with onPageChanged. onPageChanged hands
 * the stored data to the page being entered, refreshes it when the user moves backward, and
 * updates the step indicator, header and analytics label. Back presses go through backPressAction,
 * which steps back one page but skips or blocks some pages.
 */
package com.selrafen.tour_context.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.banner.BannerOption;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.models.tour.SearchInfo;
import com.selrafen.common_context.models.tour.detail.PackageService;
import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.models.tour.passenger.TourPassenger;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.selrafen.tour_context.view._0_search_form.TourSearchFormFragment;
import com.selrafen.tour_context.view._10_reserve.TourShowInfoFragment;
import com.selrafen.tour_context.view._1_ticket_list.TourTicketListFragment;
import com.selrafen.tour_context.view._1_ticket_list.more_info.TourMoreInfoFragment;
import com.selrafen.tour_context.view._2_detail.TourDetailFragment;
import com.selrafen.tour_context.view._3_select_price.TourSelectPriceFragment;
import com.selrafen.tour_context.view._4_passenger_info.TourPassengerInfoFragment;
import com.selrafen.tour_context.view._5_wait_reservation.TourWaitReservationFragment;
import com.selrafen.tour_context.view._6_payment.TourPaymentFragment;
import com.selrafen.tour_context.view._7_wait_payment.TourWaitPaymentFragment;
import com.selrafen.tour_context.view._8_get_ticket.TourGetTicketFragment;
import com.selrafen.tour_context.view._9_reserve_type.TourSupportTellFragment;

import java.util.ArrayList;
import java.util.List;

public class TourMainPageFragment extends Fragment implements TourInterface.MainPageFragment {

    TourSearchFormFragment search_form_fragment;
    TourTicketListFragment ticket_list_fragment;
    TourDetailFragment tour_detail_fragment;
    TourSelectPriceFragment select_price_fragment;
    TourPassengerInfoFragment passenger_info_fragment;
    TourWaitReservationFragment wait_reservation_fragment;
    TourPaymentFragment payment_fragment;
    TourWaitPaymentFragment wait_payment_fragment;
    TourGetTicketFragment get_ticket_fragment;
    TourSupportTellFragment support_tell_fragment;
    TourShowInfoFragment show_info_fragment;
    /**
     * Static, so newInstance must run before onCreateView reads it, and every instance sees
     * whatever value the most recent newInstance call set.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    Context context;
    CustomViewPager view_pager;
    StepIndicator step_indicator;
    LinearLayout layer_step_indicator;
    TextView text_step1,text_step2,text_step3,text_step4;

    /**
     * Search criteria shared with the search form. They are replaced wholesale by setDataForm and
     * edited in place by selected_category.
     */
    SearchInfo search_info = new SearchInfo();
    DataList selected_item = new DataList();
    /**
     * Filled by setDataPaymentRegister and handed to the pages at indexes 5, 6 and 7 each time one
     * of them is entered.
     */
    RegisterResponseData payment_data = new RegisterResponseData();
    /**
     * Filled by setDataPayment and handed to the ticket page (index 8) when it is entered.
     */
    StatusResponse response_payment = new StatusResponse();
    /**
     * Stored by get_category_list and pushed to the ticket list every time page 1 is entered, so a
     * later update reaches that page on its next visit.
     */
    List<CategoryList> category_list = new ArrayList<>();

    /**
     * Optional banner preset. When it is non-null, onCreateView prefills the search and starts it
     * at once.
     */
    static BannerOption this_options;
    /**
     * Stores both arguments in static fields rather than in a Bundle, then returns a new fragment
     * that reads them in onCreateView.
     */
    public static TourMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment presenter, BannerOption options) {
        main_view = presenter;
        this_options = options;
        return new TourMainPageFragment();
    }

    private void findView(View view) {
        view_pager=view.findViewById(R.id.view_pager);
        step_indicator=view.findViewById(R.id.step_indicator);
        layer_step_indicator=view.findViewById(R.id.layer_step_indicator);
        text_step1=view.findViewById(R.id.text_step1);
        text_step2=view.findViewById(R.id.text_step2);
        text_step3=view.findViewById(R.id.text_step3);
        text_step4=view.findViewById(R.id.text_step4);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_main_page, container, false);
        context=getContext();
        findView(view);

        // Defaults the search window to now through now plus 72 hours. 72*60*60*1000 = 259,200,000
        // ms, which still fits in an int before the addition to the long.
        search_info.FromDate= MakeDateFormat.getCurrentTimeFormat(context);
        search_info.ToDate= MakeDateFormat.getTimeFormat(context,System.currentTimeMillis()+(72*60*60*1000));

        // The step indicator is turned 180 degrees when the string resource lang is "en", which
        // flips its direction.
        if(getString(R.string.lang).equals("en")){
            step_indicator.setRotation(180);
        }

        // Copies origin, destination and search type from the banner, and sets the search area
        // type to 1.
        if (this_options !=null )
        {
            // Any exception in this block is caught and ignored. Assignments made before it are
            // kept, and the search below still runs.
            try {

                    search_info.Origin=this_options.tour_origin;
                    search_info.Destination=this_options.tour_destination;
                    search_info.type_search=this_options.tour_type_search;
                    search_info.type_search_area=1;

                // Only search type 1 takes dates from the banner. They arrive in seconds, so they
                // are multiplied by 1000L: 1,700,000,000 s becomes 1,700,000,000,000 ms without
                // int overflow.
                if(this_options.tour_type_search==1){
                    search_info.FromDate=MakeDateFormat.getTimeFormat(context,this_options.tour_from_date * 1000L);
                    search_info.ToDate=MakeDateFormat.getTimeFormat(context,this_options.tour_to_date * 1000L);
                }

                search_info.auto_search=true;

            }catch (Exception ex){}
        }

        search_form_fragment=TourSearchFormFragment.newInstance(main_view,this,search_info);
        ticket_list_fragment=TourTicketListFragment.newInstance(main_view,this);
        tour_detail_fragment=TourDetailFragment.newInstance(main_view,this);
        select_price_fragment=TourSelectPriceFragment.newInstance(main_view,this);
        passenger_info_fragment=TourPassengerInfoFragment.newInstance(main_view,this);
        wait_reservation_fragment=TourWaitReservationFragment.newInstance(main_view,this);
        payment_fragment=TourPaymentFragment.newInstance(main_view,this);
        wait_payment_fragment=TourWaitPaymentFragment.newInstance(main_view,this);
        get_ticket_fragment=TourGetTicketFragment.newInstance(main_view,this);
        support_tell_fragment=TourSupportTellFragment.newInstance(this);
        show_info_fragment=TourShowInfoFragment.newInstance(this);

        // The order of this list fixes the page indexes used everywhere else: 0 search form, 1
        // ticket list, 2 detail, 3 price, 4 passenger info, 5 waiting for reservation, 6 payment,
        // 7 waiting for payment, 8 ticket, 9 support call, 10 offline tour info.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(search_form_fragment);
        fragments.add(ticket_list_fragment);
        fragments.add(tour_detail_fragment);
        fragments.add(select_price_fragment);
        fragments.add(passenger_info_fragment);
        fragments.add(wait_reservation_fragment);
        fragments.add(payment_fragment);
        fragments.add(wait_payment_fragment);
        fragments.add(get_ticket_fragment);
        fragments.add(support_tell_fragment);
        fragments.add(show_info_fragment);


        view_pager.setRtl(1);
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments)));
        view_pager.setCurrentItem(0);
        main_view.showProgressBar(false);
        // With a banner preset, the search runs right after the pager is built, without user
        // input.
        if (this_options !=null )
            search_form_fragment.searchForm();

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setDataForm(SearchInfo search_info_value) {
        search_info=search_info_value;
        onPageChanged(1);
        ticket_list_fragment.search_ticket_list(context,search_info);
    }

    @Override
    public void changePassengerInfo(String tour_id , Integer package_id, String date, List<PackageService> selected_service_list, List<TourPassenger> selected_passenger_list) {
        passenger_info_fragment.setData(tour_id,package_id,date,selected_service_list,selected_passenger_list);
        onPageChanged(4);
    }


    /**
     * Reads the old index before switching, so a child is refreshed only when the user arrives
     * from a later page. Going from 4 to 2, current_page is 4 > 2, so the detail page refreshes.
     * Pages 5 to 8 instead receive the stored payment data on every entry, and page 4 always
     * requests a new captcha.
     */
    @Override
    public void onPageChanged(int page) {
        int current_page=view_pager.getCurrentItem();
        view_pager.setCurrentItem(page);
        if(page==0) {
            if(current_page>0)
                search_form_fragment.setForm();
        }
        else if(page==1) {
            ticket_list_fragment.setCategoryList(category_list);

            if(current_page>1)
                ticket_list_fragment.refreshPage();
        }
        else if(page==2){
            if(current_page>2)
                tour_detail_fragment.refreshPage();
        }
        else if(page==3) {
            if(current_page>3)
                select_price_fragment.refreshPage();
        }
        else if(page==4) {
            if(current_page>4)
                passenger_info_fragment.refreshPage();
            passenger_info_fragment.getCaptcha();
        }
        else if(page==5) {
            wait_reservation_fragment.setData(payment_data);
        }
        else if(page==6) {
            payment_fragment.setData(payment_data);
        }
        else if(page==7) {
            wait_payment_fragment.setData(payment_data);
        }
        else if(page==8) {
            get_ticket_fragment.setData(response_payment);
        }


        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(page);

    }

    /**
     * Resets all four step labels to the normal colour, shows the indicator row and the header,
     * and sends the page's analytics label. Pages 3→0, 4 and 5→1, 6 and 7→2, and 8→4 set the
     * indicator position and highlight one label. Pages 0, 1, 2, 9 and 10 hide the row, and page 2
     * also hides the header. An index outside 0–10 leaves everything reset and visible.
     */
    private void changeStepper(int page) {
        text_step1.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step2.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step3.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step4.setTextColor(context.getResources().getColor(R.color.label_color));
        layer_step_indicator.setVisibility(View.VISIBLE);
        main_view.showheader(true);

        switch (page){
            case 0:
                main_view.googleAnalytics("تور گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 1:
                main_view.googleAnalytics("تور گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 2:
                main_view.googleAnalytics("تور گام 3 : جزییات تور ");
                layer_step_indicator.setVisibility(View.GONE);
                main_view.showheader(false);
                break;

            case 3:
                main_view.googleAnalytics("تور گام 4 : انتخاب قیمت تور ");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 4:
                main_view.googleAnalytics("تور گام 5 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 5:
                main_view.googleAnalytics("تور گام 6 : در انتظار تایید ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;


            case 6:
                main_view.googleAnalytics("تور گام 7 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 7:
                main_view.googleAnalytics("تور گام 8 : در انتظار تایید پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;


            case 8:
                main_view.googleAnalytics("تور گام 9 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;

            case 9:
                main_view.googleAnalytics("تور : تماس پشتیبان با خریدار ");
                layer_step_indicator.setVisibility(View.GONE);
                break;

            case 10:
                main_view.googleAnalytics("تور : مشخصات تور آفلاین خرید ");
                layer_step_indicator.setVisibility(View.GONE);
                break;
        }

    }



    @Override
    public void setSelectedTicket(int action , DataList selected_item) {
        if(action==1) {
            this.selected_item=selected_item;
            onPageChanged(2);
           tour_detail_fragment.setData(selected_item);
        }else if(action==2){
            TourMoreInfoFragment moreInfo= TourMoreInfoFragment.newInstance(this,selected_item);
            moreInfo.show(getChildFragmentManager(),moreInfo.getTag());

        }
    }

    /**
     * Steps back one page, except as handled below. On page 0 the search form may consume the
     * press itself. If it does not, change_page is -1, no refresh matches, and page > 0 is false,
     * so the press is passed to the main view.
     */
    public void backPressAction() {
        int page=view_pager.getCurrentItem();
        int change_page=page-1;
        if(page==0){
            if(search_form_fragment.backPressAction())
                return;
        }

        // On pages 5, 7, 8, 9 and 10 the press does nothing.
        if(page==8 || page==7 || page==5 || page==10 || page==9){
        }
        else{

            // Back from payment (6) jumps to passenger info (4), skipping the
            // waiting-for-reservation page 5.
            if(page==6)
                change_page=4;

            if(change_page==1) {
                ticket_list_fragment.refreshPage();
            }
            if(change_page==2) {
                tour_detail_fragment.refreshPage();
            }
            if(change_page==3) {
                select_price_fragment.refreshPage();
            }
            if(change_page==4) {
                passenger_info_fragment.refreshPage();
                passenger_info_fragment.getCaptcha();
            }

            // changeStepper is called directly here because this path sets the pager index without
            // going through onPageChanged.
            if(page>0){
                changeStepper(change_page);
                view_pager.setCurrentItem(change_page);
            }
            else
                main_view.backPressAction();
        }

    }

    /**
     * Only acts while the payment page is showing. The part after "id/" is passed back, so
     * ".../id/123" splits into two pieces and "123" is sent. A URL with no "id/", or with more
     * than one, gives a length other than 2 and is ignored.
     */
    public void paymentAction(String url) {
        if(view_pager.getCurrentItem()==6){
            String[] DataList= url.split("id/");
            if(DataList.length==2)
                payment_fragment.return_callback_payment(DataList[1]);
        }
    }

    @Override
    public void setDataPaymentRegister(RegisterResponseData register_data) {
        // Only stores the data. It reaches pages 5–7 the next time one of them is entered.
        payment_data=register_data;
    }

    @Override
    public void setDataSupportTell(RegisterResponseData data) {
        // The page is switched before its data is set, so the support page receives the data after
        // its stepper and analytics update.
        onPageChanged(9);
        support_tell_fragment.setData(data);
    }

    @Override
    public void setDataPayment(StatusResponse response_payment_value) {
        // Only stores the response. The ticket page receives it when index 8 is next entered.
        response_payment=response_payment_value;
    }

    @Override
    public void setSelectedPrice(String tour_id, Integer package_id, int price_index, int year, Tour properties) {

        // A package with expire_start set is marked not bookable online. This changes the caller's
        // Tour object in place.
        if(properties.packages.get(price_index).expire_start){
            properties.packages.get(price_index).online_reserve="0";
        }

        // Packages bookable online go to price selection (3). Every other value, including the one
        // forced above, goes to the offline info page (10).
        if(properties.packages.get(price_index).online_reserve.equals("1")) {
            onPageChanged(3);
            select_price_fragment.setData(tour_id, package_id, price_index, year, properties);
        }
        else {
            onPageChanged(10);
            show_info_fragment.setData(properties);
        }
    }

    @Override
    public void get_category_list(List<CategoryList> response_data) {
        category_list=response_data;
    }

    /**
     * Turns a tapped category into search criteria and runs the search. The destination id goes
     * into city_id or country_id depending on the category type. For any other type both ids keep
     * their old values, while name, type and the cleared fields are still overwritten.
     */
    @Override
    public void selected_category(CategoryList selected_item) {

        if(!PublicFunction.isNullOrEmpty(selected_item.category_type) && selected_item.category_type.equals("city")) {
            search_info.Destination.city_id = selected_item.category_type_id;
            search_info.Destination.country_id = "";
        }
        else if(!PublicFunction.isNullOrEmpty(selected_item.category_type) && selected_item.category_type.equals("country")){
            search_info.Destination.city_id = "";
            search_info.Destination.country_id =selected_item.category_type_id;
        }
        search_info.Destination.name=selected_item.category_type_name;
        search_info.Destination.name_en=selected_item.category_type_name_en;
        search_info.Destination.state_name="";
        search_info.Destination.country_code="";
        search_info.Destination.type=selected_item.category_type;

        // An origin is used only when its source id is not "0" and its name is non-empty.
        // Otherwise the origin is reset to an untyped "All" with empty ids. The source name must
        // be non-null here, because length() is called on it.
        if(!selected_item.category_type_source_id.equals("0") && selected_item.category_type_source_name.length()>0){
            // The origin ids are filed by the origin's own type, category_type_source, the type
            // the search reads them by.
            if(!PublicFunction.isNullOrEmpty(selected_item.category_type_source) && selected_item.category_type_source.equals("city")) {
                search_info.Origin.city_id = selected_item.category_type_source_id;
                search_info.Origin.country_id = "";
            }
            else if(!PublicFunction.isNullOrEmpty(selected_item.category_type_source) && selected_item.category_type_source.equals("country")) {
                search_info.Origin.city_id = "";
                search_info.Origin.country_id = selected_item.category_type_source_id;
            }
            search_info.Origin.type=selected_item.category_type_source;
            search_info.Origin.name=selected_item.category_type_source_name;
            search_info.Origin.name_en=selected_item.category_type_source_name_en;
            search_info.Origin.country_code="";
        }
        else
        {
            search_info.Origin.type="";
            search_info.Origin.city_id="";
            search_info.Origin.name="همه";
            search_info.Origin.name_en="All";
            search_info.Origin.state_name="";
            search_info.Origin.country_code="";
            search_info.Origin.country_id="";
        }
        // Sets search type 0 so the search does not use the banner's date mode. setDataForm then
        // moves to the list page and runs the search with these criteria.
        search_info.type_search=0;

        setDataForm(search_info);
    }

}
