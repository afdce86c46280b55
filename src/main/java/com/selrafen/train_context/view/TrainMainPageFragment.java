/*
 * Runs an eight-page train booking wizard inside a view pager and keeps the state the pages share:
 * search criteria, the passenger list, the chosen trains, payment registration data and payment
 * status. Each child page gets this fragment as its callback; pages push data back through the
 * setters, and onPageChanged switches the pager and hands the current shared state to the target
 * page. newInstance stores the host menu and optional banner presets in static fields, so it must
 * run before onCreateView reads them. Back presses come through backPressAction, which blocks
 * leaving the waiting and final pages and sends payment back to passenger info.
 */
package com.selrafen.train_context.view;

import android.annotation.SuppressLint;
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
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainDataList;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;
import com.selrafen.train_context.view._0_search_form.TrainSearchFormFragment;
import com.selrafen.train_context.view._1_ticket_list.TrainTicketListFragment;
import com.selrafen.train_context.view._2_confirm_ticket.TrainConfirmTicketFragment;
import com.selrafen.train_context.view._3_passenger_info.TrainPassengerInfoFragment;
import com.selrafen.train_context.view._4_wait_reservation.TrainWaitReservationFragment;
import com.selrafen.train_context.view._5_payment.TrainPaymentFragment;
import com.selrafen.train_context.view._6_wait_payment.TrainWaitPaymentFragment;
import com.selrafen.train_context.view._7_get_ticket.TrainGetTicketFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainMainPageFragment extends Fragment implements TrainInterface.MainPageFragment {
//    region fields
    Context context;
    /**
     * Pages sit at fixed indices: 0 search form, 1 ticket list, 2 confirm, 3 passenger info, 4
     * wait reservation, 5 payment, 6 wait payment, 7 get ticket. onPageChanged, changeStepper and
     * backPressAction all depend on this order.
     */
    CustomViewPager view_pager;
    TrainSearchFormFragment search_form_fragment;
    TrainTicketListFragment ticket_list_fragment;
    TrainConfirmTicketFragment confirm_ticket_fragment;
    TrainPassengerInfoFragment passenger_info_fragment;
    TrainWaitReservationFragment wait_reservation_fragment;
    TrainPaymentFragment payment_fragment;
    TrainWaitPaymentFragment wait_payment_fragment;
    TrainGetTicketFragment get_ticket_fragment;
    /**
     * Filled with default dates and any banner presets in onCreateView, then replaced as a whole
     * by setDataForm with the object that comes back from the search form page.
     */
    TrainSearchInfo search_info = new TrainSearchInfo();
    TrainDataList data_list = new TrainDataList();
    /**
     * Rebuilt in place by init_passenger_info and replaced by changePassengerInfo. Pages 2 and 3
     * read it, through set_data, when they are shown.
     */
    List<PassengerInformation> passenger_info = new ArrayList<>();
    /**
     * Set by setDataPaymentRegister and handed to pages 4, 5 and 6 when they open.
     */
    RegisterResponseData payment_data = new RegisterResponseData();
    /**
     * Set by setDataPayment and handed to page 7.
     */
    StatusResponse response_payment = new StatusResponse();

    /**
     * Both trains are set together by setSelectedTicket before page 2 opens.
     */
    Train selected_item_going;
    Train selected_item_comeback;
//    endregion

//    region main MainMenuFragment
    static MainPresenterInterface.MainMenuFragment main_view;
    /**
     * Static, so every instance shares the values passed to the most recent newInstance call.
     */
    static BannerOption this_options;
//    endregion

//    region xml variable
    StepIndicator step_indicator;

    /**
     * Hidden on pages 0 and 1, shown on every later page.
     */
    LinearLayout layer_step_indicator;
    TextView text_step1;
    TextView text_step2;
    TextView text_step3;
    TextView text_step4;
//    endregion

    public TrainMainPageFragment() {
        // Required empty public constructor
    }

    /**
     * The parameters are kept in static fields, not in an arguments bundle. The new instance reads
     * them later, in onCreateView and when its child pages are created.
     */
    public static TrainMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment v,BannerOption bannerOption) {
        main_view = v;
        this_options = bannerOption;
        return new TrainMainPageFragment();
    }

    /**
     * Must run before any method that touches the pager, the step indicator or the step labels.
     */
    public void findView(View view){
        view_pager = view.findViewById(R.id.view_pager);

        step_indicator = view.findViewById(R.id.step_indicator);

        layer_step_indicator = view.findViewById(R.id.layer_step_indicator);

        text_step1 = view.findViewById(R.id.text_step1);
        text_step2 = view.findViewById(R.id.text_step2);
        text_step3 = view.findViewById(R.id.text_step3);
        text_step4 = view.findViewById(R.id.text_step4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_train_main_page, container, false);
        context = getContext();
        findView(view);
        findView(view);

//        region date set
        search_info.DepartDate = MakeDateFormat.getCurrentTimeFormat(context);
        // The default return date is four days ahead: 4 * 86400000 = 345,600,000 ms, which still
        // fits in an int before it is added to the long timestamp.
        search_info.ReturnDate = MakeDateFormat.getTimeFormat(context,System.currentTimeMillis() + (4 * 86400000));
//        endregion

        if(getString(R.string.lang).equals("en")){
            // The step indicator is rotated 180 degrees when the lang string resource is "en".
            step_indicator.setRotation(180);
        }
        // Banner presets override the defaults. Their dates are in seconds, so each is multiplied
        // by 1000L to get milliseconds. The return date is set only for trip type 2. If an
        // exception is thrown, the fields assigned before it keep their new values and creation
        // continues.
        if(this_options != null){
            try{
                search_info.Origin = this_options.train_origin;
                search_info.Destination = this_options.train_destination;
                search_info.TripType = this_options.train_trip_type;
                search_info.DepartDate = MakeDateFormat.getTimeFormat(context,this_options.train_from_date * 1000L);
                if(this_options.train_trip_type == 2){
                    search_info.ReturnDate = MakeDateFormat.getTimeFormat(context,this_options.train_to_date * 1000L);
                }
                search_info.auto_search = true;
            }catch (Exception ex){

            }
        }

//        region initFragment
        search_form_fragment = TrainSearchFormFragment.newInstance(main_view,this,search_info);
        ticket_list_fragment = TrainTicketListFragment.newInstance(main_view,this);
        confirm_ticket_fragment = TrainConfirmTicketFragment.newInstance(main_view,this);
        passenger_info_fragment = TrainPassengerInfoFragment.newInstance(main_view,this);
        wait_reservation_fragment = TrainWaitReservationFragment.newInstance(main_view,this);
        payment_fragment = TrainPaymentFragment.newInstance(main_view,this);
        wait_payment_fragment = TrainWaitPaymentFragment.newInstance(main_view,this);
        get_ticket_fragment = TrainGetTicketFragment.newInstance(main_view,this);

//        endregion

        List<Fragment> fragments = new ArrayList<>();
        // The order of insertion defines the page indices used throughout this class.
        fragments.add(search_form_fragment);
        fragments.add(ticket_list_fragment);
        fragments.add(confirm_ticket_fragment);
        fragments.add(passenger_info_fragment);
        fragments.add(wait_reservation_fragment);
        fragments.add(payment_fragment);
        fragments.add(wait_payment_fragment);
        fragments.add(get_ticket_fragment);

//        region Set Adapter
        view_pager.setRtl(1);
        // The child fragment manager makes the pages children of this fragment.
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(),fragments)));
        view_pager.setCurrentItem(0);
//        endregion

        main_view.showProgressBar(false);
        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setDataForm(TrainSearchInfo search_info) {
        // The order of steps matters. The pager moves to the list first; when called from page 0,
        // old_page is 0, so no refresh is triggered. Next, blank passengers are created from the
        // counts, then the search starts. For example, 2 adults, 1 child and 0 infants give three
        // entries with types 1, 1, 2.
        this.search_info = search_info;
        onPageChanged(1);
        init_passenger_info(search_info.Adult,search_info.Child,search_info.Infant);
        ticket_list_fragment.search_ticket_list(context,search_info);
    }

    @Override
    public void changePassengerInfo(List<PassengerInformation> list_passenger_info) {
        passenger_info = list_passenger_info;
    }

    @Override
    public void onPageChanged(int new_page) {
        // The old page is read before switching so that pages 0 and 1 are reset only when the user
        // returns from a later page. For example, going from 3 to 1 refreshes the list, while
        // going from 0 to 1 does not.
        int old_page = view_pager.getCurrentItem();
        view_pager.setCurrentItem(new_page);

        if(new_page == 0){
            if(old_page > 0) search_form_fragment.setForm();
        } else if(new_page == 1){
            if(old_page > 1) ticket_list_fragment.refreshPage();
        }
        else if(new_page == 2){
            // From page 2 onward, the target page always receives the current shared state before
            // it is shown, so edits made on earlier pages carry forward.
            confirm_ticket_fragment.set_data(selected_item_going,selected_item_comeback,search_info);
        }
        else if(new_page == 3){
            passenger_info_fragment.set_data(passenger_info,selected_item_going,selected_item_comeback,search_info);
        }
        else if(new_page == 4){
            wait_reservation_fragment.setData(payment_data,search_info);
        }
        else if(new_page == 5){
            payment_fragment.set_data(payment_data);
        }
        else if(new_page == 6){
            wait_payment_fragment.setData(payment_data);
        }
        else if(new_page == 7){
            get_ticket_fragment.set_data(response_payment);
        }

        // The indicator itself is always made visible; changeStepper decides whether its container
        // layer shows.
        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(new_page);
    }

    /**
     * All four labels are first reset to label_color, then at most one is highlighted. Page 2 maps
     * to position 0 and label 1, pages 3 and 4 to position 1 and label 2, pages 5 and 6 to
     * position 2 and label 3, and page 7 to position 4 and label 4. Each case also sends a
     * per-step analytics label to the host. Any other value leaves the labels reset and the layer
     * visible.
     */
    private void changeStepper(int position){
        text_step1.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step2.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step3.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step4.setTextColor(context.getResources().getColor(R.color.label_color));

        layer_step_indicator.setVisibility(View.VISIBLE);
        switch (position){
            case 0:{
                main_view.googleAnalytics("قطار گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            }
            case 1:{
                main_view.googleAnalytics("قطار گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            }
            case 2:{
                main_view.googleAnalytics("قطار گام 3 : جزییات خرید");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 3:{
                main_view.googleAnalytics("قطار گام 4 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 4:{
                main_view.googleAnalytics("قطار گام 6 : در انتظار تایید رزرو");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 5:{
                main_view.googleAnalytics("قطار گام 6 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 6:{
                main_view.googleAnalytics("قطار گام 6 : در انتظار تایید خرید");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 7:{
                main_view.googleAnalytics("قطار گام 7 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
        }
    }

    @Override
    public void setTicketList(TrainDataList dataList) {
        data_list = dataList;
    }

    /**
     * Pages 4, 6 and 7 ignore back presses. Page 5 skips the reservation wait and returns to 3.
     * Every other page goes back one step, after the target page is given fresh data. On page 0,
     * new_page is -1, so no branch matches and the host handles the back press.
     */
    public void backPressAction(){
        int current_page = view_pager.getCurrentItem();
        int new_page = current_page - 1;

        if(current_page == 6 || current_page == 4 || current_page == 7){
            //     در انتظار رزرو
            //     در انتظار خرید
            return;
        }
        else{
            // For example, on page 5 new_page becomes 3, so passenger info is refreshed with the
            // selected trains, and both the stepper and the pager move to 3.
            if(current_page == 5) new_page = 3;

            if(new_page == 1) ticket_list_fragment.refreshPage();
            if(new_page == 2) confirm_ticket_fragment.set_data(selected_item_going,selected_item_comeback,search_info);
            if(new_page == 3) passenger_info_fragment.set_data(passenger_info,selected_item_going,selected_item_comeback,search_info);
            if(new_page == 4) wait_reservation_fragment.setData(payment_data,search_info);
            if(new_page == 5) payment_fragment.set_data(payment_data);

            if(current_page > 0) {
                // Unlike onPageChanged, the stepper is updated here before the pager moves.
                changeStepper(new_page);
                view_pager.setCurrentItem(new_page);
            }
            else {
                main_view.backPressAction();
            }
        }
    }

    /**
     * Acts only while the payment page is showing. The URL is split on "id/", and the callback
     * runs only when exactly two parts result. If the text after the single "id/" is "123", the
     * order id passed is "123". No "id/", or more than one, means nothing is called.
     */
    public void paymentAction(String url){
        if(view_pager.getCurrentItem() == 5){
            String order_id = "";
            String[] urls = url.split("id/");
            if(urls.length == 2){
                order_id = urls[1];
                payment_fragment.return_callback_payment(order_id);
            }
        }
    }

    /**
     * Clears and refills the current list: adults (type 1), then children (type 2), then infants
     * (type 3). Each entry's birth date and passport expiry default to today's formatted date. If
     * all counts are zero, the list ends up empty.
     */
    public void init_passenger_info(int adult_count,int child_count,int infant_count){
        passenger_info.clear();
        for (int i = 0 ; i < adult_count ; i++){
            PassengerInformation item = new PassengerInformation();
            item.pType = 1;
            item.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
            item.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
            passenger_info.add(item);
        }

        for (int i = 0 ; i < child_count ; i++){
            PassengerInformation item = new PassengerInformation();
            item.pType = 2;
            item.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
            item.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
            passenger_info.add(item);
        }

        for (int i = 0 ; i < infant_count ; i++){
            PassengerInformation item = new PassengerInformation();
            item.pType = 3;
            item.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
            item.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
            passenger_info.add(item);
        }
    }

    @Override
    public void setDataPaymentRegister(RegisterResponseData payment_data) {
        this.payment_data = payment_data;
    }

    @Override
    public void setDataPayment(StatusResponse response) {
        this.response_payment = response;
    }

    @Override
    public void setSelectedTicket(Train selected_item_going, Train selected_item_comeback) {
        this.selected_item_going = selected_item_going;
        this.selected_item_comeback = selected_item_comeback;
        // Both trains are stored first because page 2 reads them as soon as onPageChanged opens
        // it.
        onPageChanged(2);
    }
}
