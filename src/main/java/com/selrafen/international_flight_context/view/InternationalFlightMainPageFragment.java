/*
 * Hosts the international flight booking flow as seven pages in a CustomViewPager: search form,
 * ticket list, confirm, passenger info, factor, payment and get ticket. It also holds the booking
 * state those pages share. Step pages call the MainPageFragment methods to store the search info,
 * chosen ticket, passengers, registration data and payment result. onPageChanged and
 * backPressAction then push the stored state into the page being shown, and changeStepper updates
 * the step indicator and sends the analytics label. onCreateView must run first, because it builds
 * every page and the pager the other methods use.
 */
package com.selrafen.international_flight_context.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.banner.BannerOption;
import com.selrafen.common_context.models.international_flight.DataForeign;
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.models.international_flight.passenger.IfRegisterResponseData;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;
import com.selrafen.international_flight_context.view._0_search_form.IfSearchFormFragment;
import com.selrafen.international_flight_context.view._1_ticket_list.IfTicketListFragment;
import com.selrafen.international_flight_context.view._1_ticket_list.more_info.IfMoreInfoFragment;
import com.selrafen.international_flight_context.view._2_confirm_ticket.IfConfirmTicketFragment;
import com.selrafen.international_flight_context.view._3_passenger_info.IfPassengerInfoFragment;
import com.selrafen.international_flight_context.view._4_factor.IfFactorFragment;
import com.selrafen.international_flight_context.view._5_payment.IfPaymentFragment;
import com.selrafen.international_flight_context.view._6_get_ticket.IfGetTicketFragment;

import java.util.ArrayList;
import java.util.List;

public class InternationalFlightMainPageFragment extends Fragment implements InternationalFlightInterface.MainPageFragment {

    /**
     * Options passed to the last newInstance call; when non-null, they prefill the search and set
     * auto_search.
     */
    static BannerOption this_options;
    static MainPresenterInterface.MainMenuFragment main_view;
    Context context;

    CustomViewPager view_pager;

    StepIndicator step_indicator;

    LinearLayout layer_step_indicator;

    TextView text_step1;
    TextView text_step2;
    TextView text_step3;
    TextView text_step4;

    IfSearchFormFragment search_form_fragment;
    IfTicketListFragment ticket_list_fragment;
    IfConfirmTicketFragment confirm_ticket_fragment;
    IfPassengerInfoFragment passenger_info_fragment;
    IfFactorFragment factor_fragment;
    IfPaymentFragment payment_fragment;
    IfGetTicketFragment get_ticket_fragment;


    /**
     * The shared booking state starts as empty objects and is replaced through the
     * MainPageFragment setters as the user moves through the steps.
     */
    IfSearchInfo search_info = new IfSearchInfo();
    DataForeign data_list = new DataForeign();
    ForeignTwoWay selected_item = new ForeignTwoWay();
    List<PassengerInformation> passenger_info = new ArrayList<>();
    IfRegisterResponseData payment_data = new IfRegisterResponseData();
    StatusResponse response_payment = new StatusResponse();

    public static InternationalFlightMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment main_view,
                                                          BannerOption options) {

        InternationalFlightMainPageFragment.main_view = main_view;
        this_options = options;
        return new InternationalFlightMainPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_international_flight_main_page, container, false);
        context = getContext();
        findView(v);
        // 86400000 ms is one day, so the default departure is tomorrow and the default return is
        // four days from now; 86400000 * 4 = 345600000 still fits in an int.
        search_info.DepartDate = MakeDateFormat.getTimeFormat(context, System.currentTimeMillis() + (86400000));
        search_info.ReturnDate = MakeDateFormat.getTimeFormat(context, System.currentTimeMillis() + (86400000 * 4));


        if (getString(R.string.lang).equals("en")) {
            step_indicator.setRotation(180);
        }

        // Banner dates are epoch seconds, multiplied by 1000L to get milliseconds. The return date
        // is set only for trip type 2. If any step throws, the fields already assigned keep their
        // new values and auto_search stays unset.
        if (this_options != null) {
            try {
                search_info.Origin = this_options.flighti_origin;
                search_info.Destination = this_options.flighti_destination;
                search_info.TripType = this_options.flighti_trip_type;
                search_info.DepartDate = MakeDateFormat.getTimeFormat(context, this_options.flighti_from_date * 1000L);
                if (this_options.flighti_trip_type == 2)
                    search_info.ReturnDate = MakeDateFormat.getTimeFormat(context, this_options.flighti_to_date * 1000L);
                search_info.auto_search = true;
            } catch (Exception e) {
            }
        }

        // Only the search form receives search_info at creation; the other pages get their data
        // later through set_data calls.
        search_form_fragment = IfSearchFormFragment.newInstance(main_view, this, search_info);
        ticket_list_fragment = IfTicketListFragment.newInstance(main_view, this);
        confirm_ticket_fragment = IfConfirmTicketFragment.newInstance(main_view, this);
        passenger_info_fragment = IfPassengerInfoFragment.newInstance(main_view, this);
        factor_fragment = IfFactorFragment.newInstance(main_view, this);
        payment_fragment = IfPaymentFragment.newInstance(main_view, this);
        get_ticket_fragment = IfGetTicketFragment.newInstance(main_view, this);

        // The order of this list fixes the page indices 0 to 6 that onPageChanged, backPressAction
        // and paymentAction rely on.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(search_form_fragment);
        fragments.add(ticket_list_fragment);
        fragments.add(confirm_ticket_fragment);
        fragments.add(passenger_info_fragment);
        fragments.add(factor_fragment);
        fragments.add(payment_fragment);
        fragments.add(get_ticket_fragment);

        view_pager.setRtl(1);
        view_pager.setAdapter(new DelegatingPagerAdapter(
                new BasePagerAdapter(getChildFragmentManager(),
                        fragments)));
        view_pager.setCurrentItem(0);

        main_view.showProgressBar(false);
        return v;
    }

    public void findView(View v) {
        view_pager = v.findViewById(R.id.view_pager);
        step_indicator = v.findViewById(R.id.step_indicator);
        layer_step_indicator = v.findViewById(R.id.layer_step_indicator);

        text_step1 = v.findViewById(R.id.text_step1);
        text_step2 = v.findViewById(R.id.text_step2);
        text_step3 = v.findViewById(R.id.text_step3);
        text_step4 = v.findViewById(R.id.text_step4);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Called when a search is submitted. It moves to page 1, where refreshPage is skipped because
     * the current page is 0. It then rebuilds the passenger list from the counts and starts the
     * ticket search.
     */
    @Override
    public void setDataForm(IfSearchInfo search_info) {
        this.search_info = search_info;
        onPageChanged(1);
        init_passenger_info(search_info.Adult, search_info.Child, search_info.Infant);

        ticket_list_fragment.search_ticket_list(context, search_info);
    }

    /**
     * Replaces the reference; a later init_passenger_info clears this same list object.
     */
    @Override
    public void changePassengerInfo(List<PassengerInformation> passenger_info) {
        this.passenger_info = passenger_info;
    }

    /**
     * The previous index is read before switching. Pages 0 and 1 refresh only when reached from a
     * later page: going from 3 to 1 calls refreshPage, but going from 0 to 1 does not. Pages 2 to
     * 6 always receive the stored state.
     */
    @Override
    public void onPageChanged(int position) {
        int current_fragment = view_pager.getCurrentItem();
        view_pager.setCurrentItem(position);

        if (position == 0) {
            if (current_fragment > 0) {
                search_form_fragment.setForm();
            }
        } else if (position == 1) {
            if (current_fragment > 1)
                ticket_list_fragment.refreshPage();
        } else if (position == 2) {
            confirm_ticket_fragment.set_data(selected_item);
        } else if (position == 3) {
            passenger_info_fragment.set_data(passenger_info, selected_item, search_info);
        } else if (position == 4) {
            factor_fragment.set_data(payment_data, passenger_info);
        } else if (position == 5) {
            payment_fragment.set_data(payment_data);
        } else if (position == 6) {
            get_ticket_fragment.set_data(response_payment);
        }

        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(position);
    }

    /**
     * First resets all four labels to label_color, then highlights at most one. Pages 0 and 1 hide
     * the indicator layer. Pages 4 and 5 both map to step position 2 and text_step3, and page 6
     * maps to step position 4 and text_step4.
     */
    private void changeStepper(int stepper) {

        text_step1.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step2.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step3.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step4.setTextColor(context.getResources().getColor(R.color.label_color));

        layer_step_indicator.setVisibility(View.VISIBLE);
        switch (stepper) {
            case 0:
                main_view.googleAnalytics("پرواز خارجی گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 1:
                main_view.googleAnalytics("پرواز خارجی گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 2:
                main_view.googleAnalytics("پرواز خارجی گام 3 : جزییات خرید");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 3:
                main_view.googleAnalytics("پرواز خارجی گام 4 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 4:
                main_view.googleAnalytics("پرواز خارجی گام 5 : فاکتور پرداخت");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 5:
                main_view.googleAnalytics("پرواز خارجی گام 6 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 6:
                main_view.googleAnalytics("پرواز خارجی گام 7 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;
        }
    }

    @Override
    public void setTicketList(DataForeign data_list) {
        this.data_list = data_list;
    }

    @Override
    public void setSelectedTicket(int position, ForeignTwoWay ticket) {
        selected_item = ticket;
        switch (position) {
            case 1:
                onPageChanged(2);
                confirm_ticket_fragment.set_data(selected_item);
                break;
            case 2:
                new Gson();
                IfMoreInfoFragment more_info_fragment = IfMoreInfoFragment.newInstance(selected_item);
                more_info_fragment.show(getChildFragmentManager(), more_info_fragment.getTag());
                break;
        }
    }

    /**
     * Steps the pager back one page and refreshes that page from the stored state. For example,
     * from page 3, last_page is 2, so the confirm page gets selected_item, changeStepper(2) runs
     * and the pager moves to 2. On page 0, the back press is passed to main_view instead.
     */
    public void backPressAction() {
        int page_id_uni = view_pager.getCurrentItem();
        int last_page = page_id_uni - 1;

        // While on payment page 5, back is refused with a warning dialog whenever
        // payment_fragment.allowBack() returns false.
        if (page_id_uni == 5 && !payment_fragment.allowBack()) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage("شما در حال انجام تراکنش خرید هستید.").setDialogToast(5000).show();
        } else if (page_id_uni == 6) {
            // going back from the final ticket page is not allowed
        } else {
            if (last_page == 1)
                ticket_list_fragment.refreshPage();

            if (last_page == 2)
                confirm_ticket_fragment.set_data(selected_item);

            if (last_page == 3)
                passenger_info_fragment.set_data(passenger_info, selected_item, search_info);

            if (last_page == 4)
                factor_fragment.set_data(payment_data, passenger_info);

            if (last_page == 5)
                payment_fragment.set_data(payment_data);

            if (page_id_uni > 0) {
                changeStepper(last_page);
                view_pager.setCurrentItem(last_page);
            } else
                main_view.backPressAction();
        }
    }

    /**
     * Acts only while the payment page (index 5) is showing. The URL must split on "id/" into
     * exactly two parts: ".../id/abc" passes "abc" to the payment page, while a URL with no "id/",
     * or with more than one, is ignored.
     */
    public void paymentAction(String url) {
        if (view_pager.getCurrentItem() == 5) {
            String[] data = url.split("id/");
            if (data.length == 2) {
                payment_fragment.return_callback_payment(data[1]);
            }
        }

    }

    /**
     * Clears the list, then appends adults (pType 1), children (2) and infants (3) in that order,
     * with both dates set to the current time format. For example, counts 2, 1, 0 give the types
     * [1, 1, 2]; a count of zero or less adds nothing.
     */
    public void init_passenger_info(int adult, int child, int infant) {
        passenger_info.clear();
        for (int i = 0; i < adult; i++) {
            PassengerInformation item = new PassengerInformation();
            item.pType = 1;
            item.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
            item.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
            passenger_info.add(item);
        }
        for (int i = 0; i < child; i++) {
            PassengerInformation item = new PassengerInformation();
            item.pType = 2;
            item.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
            item.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
            passenger_info.add(item);
        }
        for (int i = 0; i < infant; i++) {
            PassengerInformation item = new PassengerInformation();
            item.pType = 3;
            item.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
            item.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
            passenger_info.add(item);
        }
    }

    /**
     * Stored only; it is read when the factor page (4) and the payment page (5) are shown.
     */
    @Override
    public void setDataPaymentRegister(IfRegisterResponseData payment_data) {
        this.payment_data = payment_data;
    }

    /**
     * Stores the result and then switches to page 6, which hands it to the get ticket page.
     */
    @Override
    public void setDataPayment(StatusResponse data_payment) {
        response_payment = data_payment;
        onPageChanged(6);
    }


}
