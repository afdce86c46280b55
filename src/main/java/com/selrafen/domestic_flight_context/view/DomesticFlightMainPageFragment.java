/*
 * Hosts the seven-step domestic flight booking flow as pages of a view pager: search form, ticket
 * list, confirm, passenger info, factor, payment and get ticket. Step pages report back through
 * the MainPageFragment callbacks, which keep search info, the selected ticket, passengers, payment
 * registration and payment status in fields here. onPageChanged and backPressAction push that
 * stored data into the target page when it is shown. changeStepper recolours the step labels,
 * moves the step indicator and sends one analytics label per page.
 */
package com.selrafen.domestic_flight_context.view;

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
import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightListData;
import com.selrafen.common_context.models.domestic_fight.SearchInfo;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;
import com.selrafen.domestic_flight_context.view._0_search_form.DfSearchFormFragment;
import com.selrafen.domestic_flight_context.view._1_ticket_list.DfTicketListFragment;
import com.selrafen.domestic_flight_context.view._1_ticket_list.more_info.MoreInfoFragment;
import com.selrafen.domestic_flight_context.view._2_confirm_ticket.DfConfirmTicketFragment;
import com.selrafen.domestic_flight_context.view._3_passenger_info.DfPassengerInfoFragment;
import com.selrafen.domestic_flight_context.view._4_factor.DfFactorFragment;
import com.selrafen.domestic_flight_context.view._5_payment.DfPaymentFragment;
import com.selrafen.domestic_flight_context.view._6_get_ticket.DfGetTicketFragment;

import java.util.ArrayList;
import java.util.List;

public class DomesticFlightMainPageFragment extends Fragment implements DomesticFlightInterface.MainPageFragment {

    /**
     * Static, so newInstance can set it before an instance exists; every instance and every step
     * page created here share the last value passed in.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    /**
     * When non-null, onCreateView prefills origin, destination and departure date from it and sets
     * auto_search.
     */
    static BannerOption this_options;

    DfSearchFormFragment search_form_fragment;
    DfTicketListFragment ticket_list_fragment;
    DfConfirmTicketFragment confirm_ticket_fragment;
    DfPassengerInfoFragment passenger_info_fragment;
    DfFactorFragment factor_fragment;
    DfPaymentFragment payment_fragment;
    DfGetTicketFragment get_ticket_fragment;
    Context context;

    /**
     * Shared flow state: each field is filled by a callback and read when the matching page is
     * shown.
     */
    SearchInfo search_info = new SearchInfo();
    DomesticFlightListData data_list = new DomesticFlightListData();
    DomesticFlightList selected_item = new DomesticFlightList();
    List<PassengerInformation> passenger_info = new ArrayList<>();
    RegisterResponseData payment_data = new RegisterResponseData();

    StatusResponse response_payment = new StatusResponse();
    /**
     * Infant count from changePassengerInfo, passed on to the factor page.
     */
    int infant = 0;
    StepIndicator step_indicator;
    TextView text_step1, text_step2, text_step3, text_step4;
    LinearLayout layer_step_indicator;
    CustomViewPager view_pager;


    /**
     * The arguments are kept only in static fields, not in fragment arguments.
     */
    public static DomesticFlightMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment main_view_item, BannerOption options) {
        main_view = main_view_item;
        this_options = options;
        return new DomesticFlightMainPageFragment();
    }

    /**
     * onCreateView calls this right after inflating; every later view access depends on it.
     */
    private void findView(View view) {
        view_pager = (CustomViewPager) view.findViewById(R.id.view_pager);
        step_indicator = (StepIndicator) view.findViewById(R.id.step_indicator);
        layer_step_indicator = (LinearLayout) view.findViewById(R.id.layer_step_indicator);
        text_step1 = (TextView) view.findViewById(R.id.text_step1);
        text_step2 = (TextView) view.findViewById(R.id.text_step2);
        text_step3 = (TextView) view.findViewById(R.id.text_step3);
        text_step4 = (TextView) view.findViewById(R.id.text_step4);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_domestic_flight_main_page, container, false);
        context = getContext();
        findView(view);


        // Both dates start at today so the form never opens empty; the departure date may be
        // overwritten below.
        search_info.ArriveDate = MakeDateFormat.getCurrentTimeFormat(context);
        search_info.DepartDate = MakeDateFormat.getCurrentTimeFormat(context);

        // Turns the step indicator 180 degrees when the lang string resource is "en".
        if (getString(R.string.lang).equals("en")) {
            step_indicator.setRotation(180);
        }
        if (this_options != null) {
            // flight_from_date is multiplied by 1000L, so 1500 becomes 1500000, and the long
            // literal keeps the product in long arithmetic. If date formatting throws, origin and
            // destination stay set but auto_search is not.
            try {
                search_info.Origin = this_options.flight_origin;
                search_info.Destination = this_options.flight_destination;
                search_info.DepartDate = MakeDateFormat.getTimeFormat(context, this_options.flight_from_date * 1000L);
                search_info.auto_search = true;
            } catch (Exception e) {
            }
        }


        // Each step page gets main_view and this host so it can call back; only the search form
        // receives the prefilled search_info.
        search_form_fragment = DfSearchFormFragment.newInstance(main_view, this, search_info);
        ticket_list_fragment = DfTicketListFragment.newInstance(main_view, this);
        confirm_ticket_fragment = DfConfirmTicketFragment.newInstance(main_view, this);
        passenger_info_fragment = DfPassengerInfoFragment.newInstance(main_view, this);
        factor_fragment = DfFactorFragment.newInstance(main_view, this);
        payment_fragment = DfPaymentFragment.newInstance(main_view, this);
        get_ticket_fragment = DfGetTicketFragment.newInstance(main_view, this);
        // The order of this list is the page index used throughout: 0 search form, 1 ticket list,
        // 2 confirm, 3 passenger info, 4 factor, 5 payment, 6 get ticket.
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
                new BasePagerAdapter(getChildFragmentManager(), fragments)
        ));
        // Starts on the search form and hides the host's progress bar once the pages are attached.
        view_pager.setCurrentItem(0);
        main_view.showProgressBar(false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setDataForm(SearchInfo search_info) {
        this.search_info = search_info;
        onPageChanged(1);
        init_passenger_info(search_info.Adult, search_info.Child, search_info.Infant);
        ticket_list_fragment.search_ticket_list(context, search_info);
    }

    @Override
    public void changePassengerInfo(List<PassengerInformation> passenger_change, int infant_len) {
        this.infant = infant_len;
        this.passenger_info = passenger_change;
    }

    @Override
    public void onPageChanged(int page) {
        int current_item = view_pager.getCurrentItem();
        view_pager.setCurrentItem(page);

        if (page == 0) {
            if (current_item > 0) {
                search_form_fragment.setForm();
            }
        } else if (page == 1) {
            if (current_item > 1) {
                ticket_list_fragment.refreshPage();
            }
        } else if (page == 2) {
            confirm_ticket_fragment.set_data(selected_item);
        } else if (page == 3) {
            passenger_info_fragment.set_data(passenger_info, selected_item);

        } else if (page == 4) {
            factor_fragment.set_data(payment_data, passenger_info, infant);
        } else if (page == 5) {
            payment_fragment.set_data(payment_data);

        } else if (page == 6) {
            get_ticket_fragment.set_data(response_payment);
        }

        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(page);
    }


    /**
     * Resets all four labels to color21 and shows the indicator row. The matching case then hides
     * the row for pages 0 and 1, or highlights one label in color14 and moves the indicator. Pages
     * 4 and 5 both map to position 2 and label 3, and page 6 jumps to position 4. A step outside 0
     * to 6 leaves the row visible and every label in color21.
     */
    private void changeStepper(int step) {
        text_step1.setTextColor(context.getResources().getColor(R.color.color21));
        text_step2.setTextColor(context.getResources().getColor(R.color.color21));
        text_step3.setTextColor(context.getResources().getColor(R.color.color21));
        text_step4.setTextColor(context.getResources().getColor(R.color.color21));
        layer_step_indicator.setVisibility(View.VISIBLE);

        switch (step) {
            case 0: {
                main_view.googleAnalytics("پرواز داخلی گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            }
            case 1: {
                main_view.googleAnalytics("پرواز داخلی گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            }
            case 2: {
                main_view.googleAnalytics("پرواز داخلی گام 3 : جزییات خرید");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 3: {
                main_view.googleAnalytics("پرواز داخلی گام 4 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 4: {
                main_view.googleAnalytics("پرواز داخلی گام 5 : فاکتور پرداخت");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 5: {
                main_view.googleAnalytics("پرواز داخلی گام 6 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
            case 6: {
                main_view.googleAnalytics("پرواز داخلی گام 7 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            }
        }
    }

    @Override
    public void setTicketList(DomesticFlightListData data_list) {
        this.data_list = data_list;
    }

    @Override
    public void setSelectedTicket(int action, DomesticFlightList ticket) {
        if (action == 1) //نمایش بلیط انتخاب شده از لیست
        {
            selected_item = ticket;
            onPageChanged(2);
            confirm_ticket_fragment.set_data(ticket);
        } else if (action == 2) //نمایش اطلاعات بیشتر
        {
            MoreInfoFragment nDialog = MoreInfoFragment.newInstance(this, ticket);
            nDialog.show(getChildFragmentManager(), nDialog.getTag());
        }

    }


    /**
     * Steps one page back, feeding the target page the same stored data as onPageChanged, then
     * calls changeStepper and setCurrentItem itself. Here the data is pushed before the pager
     * moves, and the step indicator's visibility is left alone. From page 4, for example, new_item
     * is 3 and the passenger page gets passenger_info and selected_item.
     */
    public void backPressAction() {
        int current_item = view_pager.getCurrentItem();
        int new_item = current_item - 1;

        // On the payment page, back is refused while payment_fragment.allowBack() is false: a
        // warning dialog is shown and the method returns without moving.
        if (current_item == 5) {
            if (!payment_fragment.allowBack()) {
                // Both handlers are empty, so the dialog only informs; the return below consumes
                // the press.
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage("شما در حال انجام تراکنش خرید هستید.")
                        .setDialogToast(5000)
                        .show();

                return;
            }
        }

        // Page 6 is final, so back presses there are ignored.
        if (current_item != 6) {
            if (new_item == 1) {
                ticket_list_fragment.refreshPage();
            }
            if (new_item == 2) {
                confirm_ticket_fragment.set_data(selected_item);
            }
            if (new_item == 3) {
                passenger_info_fragment.set_data(passenger_info, selected_item);

            }
            if (new_item == 4) {
                factor_fragment.set_data(payment_data, passenger_info, infant);
            }
            if (new_item == 5) {
                payment_fragment.set_data(payment_data);
            }
            // On page 0 new_item would be -1, so the press goes to main_view instead of the pager.
            if (current_item > 0) {
                changeStepper(new_item);
                view_pager.setCurrentItem(new_item);
            } else {
                main_view.backPressAction();
            }
        }
    }

    /**
     * Acts only while the payment page is showing. The url is split on "id/", and only an exact
     * two-part result is used, so "x/id/123" passes "123". A url with no "id/", with more than
     * one, or ending in "id/" is ignored.
     */
    public void paymentAction(String url) {
        if (view_pager.getCurrentItem() == 5) {
            String[] result = url.split("id/");
            if (result.length == 2) {/*ما نیاز به unicId نداریم*/ payment_fragment.return_callback_payment(result[1]);}
        }

    }

    /**
     * Clears and refills passenger_info in order adults, children, infants, with pType 1, 2 and 3,
     * and sets birth and passport expiry dates to today. Only the first adult gets allow_delete
     * false; the others keep the PassengerInformation default. For example, 2 adults, 1 child and
     * 0 infants give three entries with only the first marked. With zero adults no entry is
     * marked. The infant parameter shadows the field and leaves it unchanged.
     */
    public void init_passenger_info(int adults, int children, int infant) {
        passenger_info.clear();
        boolean allow_delete = true;
        for (int i = 0; i < adults; i++) {
            PassengerInformation item = new PassengerInformation();
            item.pType = 1;
            if (allow_delete) {
                item.allow_delete = false;
                allow_delete = false;
            }
            item.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
            item.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
            passenger_info.add(item);
        }

        for (int i = 0; i < children; i++) {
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

    @Override
    public void setDataPaymentRegister(RegisterResponseData payment_data) {
        // Only stores the registration; the factor and payment pages read it when shown.
        this.payment_data = payment_data;
    }

    @Override
    public void setDataPayment(StatusResponse response) {
        // Stores the payment status and jumps straight to page 6, where onPageChanged hands it to
        // the get ticket page.
        this.response_payment = response;
        onPageChanged(6);
    }
}
