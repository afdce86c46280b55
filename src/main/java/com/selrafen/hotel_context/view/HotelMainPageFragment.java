/*
 * Hosts a nine-page hotel booking wizard inside a view pager: search, results, hotel detail, room
 * choice, passenger info, reservation wait, invoice, payment and ticket. Child pages call back
 * through the MainPageFragment methods. The host keeps the shared search info, selected hotel,
 * passenger rooms and registration and payment responses, and hands them to a page when
 * onPageChanged moves there. changeStepper recolours the four step labels, positions the step
 * indicator and reports each page to analytics. backPressAction and paymentAction are public entry
 * points for back navigation and payment redirect URLs. newInstance must run first, because
 * onCreateView reads the static values it sets.
 */
package com.selrafen.hotel_context.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.banner.BannerOption;
import com.selrafen.common_context.models.hotel.DataHotel;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.models.hotel.data_reserv.RoomReserv;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.Jalali;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.selrafen.hotel_context.view._0_search_form.HotelSearchFormFragment;
import com.selrafen.hotel_context.view._1_ticket_list.HotelTicketListFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.HotelDetailFragment;
import com.selrafen.hotel_context.view._3_select_room.HotelSelectRoomFragment;
import com.selrafen.hotel_context.view._4_passenger_info.HotelPassengerInfoFragment;
import com.selrafen.hotel_context.view._5_wait_reservation.HotelWaitReservationFragment;
import com.selrafen.hotel_context.view._6_factor.HotelFactorFragment;
import com.selrafen.hotel_context.view._7_payment.HotelPaymentFragment;
import com.selrafen.hotel_context.view._8_get_ticket.HotelGetTicketFragment;

import java.util.ArrayList;
import java.util.List;

public class HotelMainPageFragment extends Fragment implements HotelInterface.MainPageFragment {
    /**
     * Static, so every instance shares them, and each newInstance call replaces them for instances
     * already created.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    static BannerOption this_options;

    CustomViewPager view_pager;
    StepIndicator step_indicator;
    LinearLayout layer_step_indicator;
    TextView text_step1,text_step2,text_step3,text_step4;

    HotelSearchFormFragment search_form_fragment;
    HotelTicketListFragment ticket_list_fragment;
    HotelDetailFragment hotel_detail_fragment;
    HotelSelectRoomFragment select_room_fragment;
    HotelPassengerInfoFragment passenger_info_fragment;
    HotelWaitReservationFragment wait_reservation_fragment;
    HotelFactorFragment factor_fragment;
    HotelPaymentFragment payment_fragment;

    HotelGetTicketFragment get_ticket_fragment;

    Context context;

    /**
     * These start as non-null empty objects so pages can be given data before any callback
     * supplies real values. selected_item stays null until showHotelDetail runs.
     */
    SearchInfo search_info = new SearchInfo();
    DataHotel data_list = new DataHotel();
    HotelListData selected_item;
    List<RoomReserv> passenger_info =new ArrayList<>();
    RegisterResponseData payment_data =new RegisterResponseData();
    StatusResponse response_payment =new StatusResponse();

    /**
     * Keeps the presenter and banner options in static fields rather than in the fragment's
     * arguments, so onCreateView sees whatever the latest call stored.
     */
    public static HotelMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment main_menu_presenter,BannerOption options) {
        main_view = main_menu_presenter;
        this_options = options;
        return new HotelMainPageFragment();
    }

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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_main_page, container, false);
        context = getContext();
        findView(view);

        // Default Date checkin & checkout
        Jalali checkIn = new Jalali();
        // Check-in defaults to now plus one day (86,400,000 ms), computed in long arithmetic.
        // Check-out below is now plus four days, giving a three-night default stay, and each date
        // goes through the Jalali calendar before formatting.
        checkIn.ConvertTimeStamp(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 1));
        search_info.CheckIn = MakeDateFormat.getTimeFormat(context,Jalali.ConvertDateString(checkIn.year + "/" + checkIn.str_month + "/" + checkIn.str_day));
        Jalali checkOut = new Jalali();
        checkOut.ConvertTimeStamp(System.currentTimeMillis() + (1000L * 60 * 60 * 24* 4 ));
        search_info.CheckOut =  MakeDateFormat.getTimeFormat(context,Jalali.ConvertDateString(checkOut.year + "/" + checkOut.str_month + "/" + checkOut.str_day));

        // Rotating by 180 degrees reverses the direction the step indicator is drawn when the
        // language resource is "en".
        if (getString(R.string.lang).equals("en")) {
            step_indicator.setRotation(180);
        }

        // Banner options override the destination and dates and turn on auto_search. Their dates
        // are multiplied by 1000, so they are taken as seconds. If anything throws, the exception
        // is swallowed and fields assigned before the failure keep their new values while the rest
        // keep the defaults.
        if (this_options != null){
            try {
                search_info.Destination = this_options.hotel_destination;
                search_info.CheckIn = MakeDateFormat.getTimeFormat(context,this_options.hotel_from_date*1000L);
                search_info.CheckOut = MakeDateFormat.getTimeFormat(context,this_options.hotel_to_date*1000L);
                search_info.auto_search =true;
            }catch (Exception ignored){}
        }

        // Only the search form gets search_info at creation. The other pages receive their data
        // later, through setData calls made as the pager moves.
        search_form_fragment = HotelSearchFormFragment.newInstance(main_view, this ,search_info);
        ticket_list_fragment = HotelTicketListFragment.newInstance(main_view, this);
        hotel_detail_fragment = HotelDetailFragment.newInstance(main_view, this);
        select_room_fragment = HotelSelectRoomFragment.newInstance(main_view, this);
        passenger_info_fragment = HotelPassengerInfoFragment.newInstance(main_view, this);
        wait_reservation_fragment = HotelWaitReservationFragment.newInstance(main_view, this);
        factor_fragment = HotelFactorFragment.newInstance(main_view, this);
        payment_fragment = HotelPaymentFragment.newInstance(main_view, this);

        get_ticket_fragment = HotelGetTicketFragment.newInstance(main_view, this);
        // Insertion order fixes the page indices 0 to 8 that onPageChanged, changeStepper and
        // backPressAction test, so reordering this list changes what each index means.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(search_form_fragment);
        fragmentList.add(ticket_list_fragment);
        fragmentList.add(hotel_detail_fragment);
        fragmentList.add(select_room_fragment);
        fragmentList.add(passenger_info_fragment);
        fragmentList.add(wait_reservation_fragment);
        fragmentList.add(factor_fragment);
        fragmentList.add(payment_fragment);
        fragmentList.add(get_ticket_fragment);

        view_pager.setRtl(1);
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragmentList)));
        view_pager.setCurrentItem(0);

        // Hides the progress bar once the pager and its pages are set up.
        main_view.showProgressBar(false);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPageChanged(int page) {
        // The old position is read before switching, so pages 0 and 1 refresh only when returning
        // from a later page. Going from 3 to 1 calls refreshPage, but going from 0 to 1 does not,
        // because setDataForm starts a fresh search instead.
        int old_position = view_pager.getCurrentItem();
        view_pager.setCurrentItem(page);
        if (page == 0) {
            if (old_position > 0) {
                search_form_fragment.setForm();
            }
        }else if (page == 1) {
            if (old_position > 1) {
                ticket_list_fragment.refreshPage();
            }
        } else if (page==2){
            // Pages 2 and 3 get selected_item and pages 5 to 7 get payment_data, each as stored by
            // the callbacks below; page 8 gets response_payment.
            hotel_detail_fragment.setData(selected_item);
        } else if (page==3){
            select_room_fragment.setData(selected_item);
        } else if (page==4){
            passenger_info_fragment.get_captcha();
        } else if (page==5){
            wait_reservation_fragment.setData(payment_data);
        }

        else if (page==6){
            factor_fragment.setData(payment_data);
        } else if (page==7){
            payment_fragment.setData(payment_data);

        } else if (page==8){
            get_ticket_fragment.setData(response_payment);
        }

        // The indicator itself is always made visible here, while changeStepper may still hide its
        // container layer.
        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(page);
    }
    /**
     * Resets all four labels to label_color and shows the layer and header, then adjusts them per
     * page. Pages 0 to 2 hide the layer, and page 2 also hides the header. Pages 3, 4/5, 6/7 and 8
     * move the indicator to positions 0, 1, 2 and 4 and highlight labels 1, 2, 3 and 4. Any index
     * outside 0 to 8 leaves just the reset state.
     */
    private void changeStepper(int index_page) {
        text_step1.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step2.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step3.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step4.setTextColor(context.getResources().getColor(R.color.label_color));

        layer_step_indicator.setVisibility(View.VISIBLE);
        main_view.showheader(true);
        switch (index_page) {
            case 0:
                main_view.googleAnalytics("هتل گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 1:
                main_view.googleAnalytics("هتل گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 2:
                main_view.googleAnalytics("هتل گام 3 : جزییات هتل ");
                layer_step_indicator.setVisibility(View.GONE);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                main_view.showheader(false);
                break;
            case 3:
                main_view.googleAnalytics("هتل گام 4 : انتخاب اتاق");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 4:
                main_view.googleAnalytics("هتل گام 5 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 5:
                main_view.googleAnalytics("هتل گام 6 : در انتظار تایید رزرو");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 6:
                main_view.googleAnalytics("هتل گام 7 : فاکتور پرداخت");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 7:
                main_view.googleAnalytics("هتل گام 8 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;

            case 8:
                main_view.googleAnalytics("هتل گام 9 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;
        }
    }

    @Override
    public void setDataForm(SearchInfo data_search) {
        // Stores the criteria, switches to the results page, then starts the search on it.
        search_info = data_search;
        onPageChanged(1);
        ticket_list_fragment.search_ticket_list(context, data_search);
    }
    /**
     * Back goes one page down, except in these cases. Page 7 is blocked with a five-second warning
     * while the payment page disallows back, pages 8 and 5 ignore back, and page 6 returns to 4,
     * skipping the wait page. For example, on page 6, pre_page becomes 4, so the passenger page
     * refreshes and re-requests its captcha, then the stepper and pager move to 4.
     */
    public void backPressAction() {
        int page = view_pager.getCurrentItem();
        int pre_page = page - 1;
        if (page == 7) { //صفحه پرداخت
            if (!payment_fragment.allowBack()){
                new ShowCustomDialog(context, 2){
                    @Override public void done() { }
                    @Override public void cancel() { }
                }.setTitle(getString(R.string.warning)).
                        setMessage("شما در حال انجام تراکنش خرید هستید.").
                        setDialogToast(5000).
                        show();
                return;
            }
        }

        if (page == 8) { //صفحه قبض
            return;
        }
        if (page == 5) { //صفحه تایید رزرو
            return;
        }
        if (page == 6) { //صفحه فاکتور
            pre_page = 4;
        }

        // These refreshes stand in for onPageChanged's per-page setup, because the move below
        // calls changeStepper and setCurrentItem directly.
        if (pre_page == 1) {
            ticket_list_fragment.refreshPage();
        }
        if (pre_page == 2) {
            hotel_detail_fragment.refreshPage();
        }
        if (pre_page == 3) {
            select_room_fragment.setData(selected_item);
        }
        if (pre_page == 4) {
            passenger_info_fragment.refreshPage();
            passenger_info_fragment.getCaptcha();
        }
        if (pre_page == 6) {
            payment_fragment.setData(payment_data);
        }

        if (page > 0) {
            changeStepper(pre_page);
            view_pager.setCurrentItem(pre_page);
        } else {
            // On the search page the back press is handed to the main presenter.
            main_view.backPressAction();
        }
    }
    /**
     * Acts only while the payment page (7) is showing. The URL is split on "id/" and forwarded
     * only when there are exactly two pieces, so ".../id/123" passes "123". A URL with no "id/",
     * or more than one, is ignored.
     */
    public void paymentAction(String url) {
        if (view_pager.getCurrentItem() == 7) {
            String[] exploded = url.split("id/");
            if (exploded.length == 2) {
                payment_fragment.return_callback_payment(exploded[1]);
            }
        }
    }

    @Override
    public void showHotelDetail(HotelListData selected_item) {
        // Stored before the page change so onPageChanged(2) can pass it to the detail page.
        this.selected_item = selected_item;
        onPageChanged(2);
    }

    @Override
    public void changePassengerInfo(List<RoomReserv> passenger_info) {
        // Only stored; goToStepPassengerInfo hands it to the passenger page later.
        this.passenger_info = passenger_info;
    }

    @Override
    public void goToStepPassengerInfo() {
        // Data is set before switching, so the get_captcha call made by onPageChanged(4) runs on a
        // page that already has its rooms, hotel and search info.
        passenger_info_fragment.setData(passenger_info,selected_item,search_info);
        onPageChanged(4);
    }

    @Override
    public void setDataPaymentRegister(RegisterResponseData data) {
        // Only stored; pages 5 to 7 receive it when onPageChanged or backPressAction moves to
        // them.
        payment_data =data;
    }

    @Override
    public void setDataPayment(StatusResponse data) {
        // Must be assigned before onPageChanged(8), which passes it to the ticket page.
        response_payment =data;
        onPageChanged(8);
    }

}
