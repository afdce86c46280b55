/*
 * Hosts a seven-page bus booking flow in a view pager: search form, ticket list, seat selection,
 * passenger info, invoice, payment and ticket retrieval. The pages call back through
 * BusInterface.MainPageFragment, and each callback stores what it receives in this fragment's
 * fields before moving the pager with onPageChanged. onPageChanged then pushes stored data into
 * the page being shown and updates the step indicator. The search info, selected ticket, passenger
 * list, registration response and payment status live here and are shared between pages.
 * newInstance must run before the view is created, because onViewCreated reads the static
 * presenter and options it sets.
 */
package com.selrafen.bus_context.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.bus_context.view._0_search_form.BusSearchFormFragment;
import com.selrafen.bus_context.view._1_ticket_list.BusTicketListFragment;
import com.selrafen.bus_context.view._2_select_seat.BusSelectSeatFragment;
import com.selrafen.bus_context.view._3_passenger_info.BusPassengerInfoFragment;
import com.selrafen.bus_context.view._4_factor.BusFactorFragment;
import com.selrafen.bus_context.view._5_payment.BusPaymentFragment;
import com.selrafen.bus_context.view._6_get_ticket.BusGetTicketFragment;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.banner.BannerOption;
import com.selrafen.common_context.models.bus.BusList;
import com.selrafen.common_context.models.bus.BusListData;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class  BusMainPageFragment extends Fragment implements BusInterface.MainPageFragment {

    /**
     * Static, so a later newInstance call replaces the presenter and options for every instance,
     * not only the new one.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    static BannerOption this_options;
    Context context;
    BusSearchFormFragment search_form_fragment;
    BusTicketListFragment ticket_list_fragment;
    BusSelectSeatFragment select_seat_fragment;
    BusPassengerInfoFragment passenger_info_fragment;
    BusFactorFragment factor_fragment;
    BusPaymentFragment payment_fragment;
    BusGetTicketFragment get_ticket_fragment;
    CustomViewPager view_pager;
    StepIndicator step_indicator;
    TextView text_step1, text_step2, text_step3, text_step4;
    LinearLayout layer_step_indicator;
    /**
     * These start as empty objects so pages receive non-null values even before the matching
     * callback has fired.
     */
    BusSearchInfo search_info = new BusSearchInfo();
    BusListData data_list = new BusListData();
    BusList selected_item = new BusList();
    List<PassengerInformation> passenger_info = new ArrayList<>();
    RegisterResponseData payment_data = new RegisterResponseData();
    StatusResponse response_payment = new StatusResponse();


    /**
     * No arguments Bundle is set; the presenter and options exist only in the static fields, so
     * they are not saved with the fragment's instance state.
     */
    public static BusMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment view, BannerOption options) {
        main_view = view;
        this_options = options;
        return new BusMainPageFragment();
    }

    public void findView(View root) {
        view_pager = root.findViewById(R.id.view_pager);
        step_indicator = root.findViewById(R.id.step_indicator);
        layer_step_indicator = root.findViewById(R.id.layer_step_indicator);
        text_step1 = root.findViewById(R.id.text_step1);
        text_step2 = root.findViewById(R.id.text_step2);
        text_step3 = root.findViewById(R.id.text_step3);
        text_step4 = root.findViewById(R.id.text_step4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_main_page, container, false);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        findView(view);
        // Defaults the departure date to the current time; replaced below when banner options are
        // present.
        search_info.DepartDate = MakeDateFormat.getCurrentTimeFormat(context);
        // For the English locale the step indicator is rotated 180 degrees, reversing its visual
        // direction.
        if (getString(R.string.lang).equals("en"))
            step_indicator.setRotation(180);

        // Pre-fill the search form from the banner options and search automatically
        if (this_options != null) {
            // Any exception is swallowed: fields assigned before the failing line keep their
            // values, and auto_search stays false if the date conversion throws.
            try {
                search_info.Origin = this_options.bus_origin;
                search_info.Destination = this_options.bus_destination;
                // The option date is multiplied by 1000L, treating it as seconds and converting to
                // milliseconds in long arithmetic, e.g. 1700000000 becomes 1700000000000.
                search_info.DepartDate = MakeDateFormat.getTimeFormat(context, this_options.bus_from_date * 1000L);
                search_info.auto_search = true;
            } catch (Exception m) {

            }
        }

        search_form_fragment = BusSearchFormFragment.newInstance(main_view, this, search_info);
        ticket_list_fragment = BusTicketListFragment.newInstance(main_view, this);
        select_seat_fragment = BusSelectSeatFragment.newInstance(main_view, this);
        passenger_info_fragment = BusPassengerInfoFragment.newInstance(main_view, this);
        factor_fragment = BusFactorFragment.newInstance(main_view, this);
        payment_fragment = BusPaymentFragment.newInstance(main_view, this);
        get_ticket_fragment = BusGetTicketFragment.newInstance(main_view, this);

        // The order added here fixes the page indices 0 to 6 that onPageChanged, changeStepper,
        // backPressAction and paymentAction compare against.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(search_form_fragment);
        fragments.add(ticket_list_fragment);
        fragments.add(select_seat_fragment);
        fragments.add(passenger_info_fragment);
        fragments.add(factor_fragment);
        fragments.add(payment_fragment);
        fragments.add(get_ticket_fragment);

        view_pager.setRtl(1);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments)));
        view_pager.setCurrentItem(0);
        // Turns off the host's progress bar once the pager is set up.
        main_view.showProgressBar(false);
    }

    @Override
    public void setDataForm(BusSearchInfo search_info) {
        this.search_info = search_info;
        // Switches to the list page first, so it is visible while the search it is asked to run
        // below is in progress.
        onPageChanged(1);
        ticket_list_fragment.search_ticket_list(context, search_info);
    }

    @Override
    public void changePassengerInfo(Integer position, List<PassengerInformation> passenger_info) {
        this.passenger_info = passenger_info;
        // Uses the id of the ticket stored by setSelectedTicket; before that call it is the id of
        // an empty BusList.
        passenger_info_fragment.setData(selected_item.id, position, search_info, passenger_info);
        onPageChanged(3);
    }

    @Override
    public void onPageChanged(int position) {
        // The previous page is read before moving so pages 0 to 2 refresh only when reached
        // backwards: going from 3 to 1 calls refreshPage, going from 0 to 1 does not. Page 3
        // always requests a fresh captcha.
        int page = view_pager.getCurrentItem();
        view_pager.setCurrentItem(position);
        if (position == 0) {
            if (page > 0)
                search_form_fragment.setForm();
        } else if (position == 1) {
            if (page > 1)
                ticket_list_fragment.refreshPage();
        } else if (position == 2) {
            if (page > 2)
                select_seat_fragment.refreshPage();
        } else if (position == 3) {
            passenger_info_fragment.getCaptcha();
        }
        // Pages 4 to 6 are handed the stored data each time they are shown, so
        // setDataPaymentRegister has to run before moving to page 4.
        if (position == 4) {
            factor_fragment.setData(payment_data, passenger_info);
        } else if (position == 5) {
            payment_fragment.setData(payment_data);
        } else if (position == 6) {
            get_ticket_fragment.setData(response_payment);
        }
        // The indicator itself is made visible, but changeStepper hides its enclosing layer on
        // pages 0 and 1.
        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(position);
    }

    /**
     * Resets all four labels to color21, then highlights one and sets the indicator position.
     * Pages 4 and 5 share indicator position 2 and the third label, and page 6 sets position 4. A
     * value outside 0 to 6 leaves all labels reset, the layer visible and no analytics event sent.
     */
    private void changeStepper(int position) {
        text_step1.setTextColor(context.getResources().getColor(R.color.color21));
        text_step2.setTextColor(context.getResources().getColor(R.color.color21));
        text_step3.setTextColor(context.getResources().getColor(R.color.color21));
        text_step4.setTextColor(context.getResources().getColor(R.color.color21));
        layer_step_indicator.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                // Each page reports its own analytics event to the host presenter.
                this.main_view.googleAnalytics("اتوبوس گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 1:
                this.main_view.googleAnalytics("اتوبوس گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 2:
                this.main_view.googleAnalytics("اتوبوس گام 3 : انتخاب صندلی");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 3:
                this.main_view.googleAnalytics("اتوبوس گام 4 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 4:
                this.main_view.googleAnalytics("اتوبوس گام 5 : فاکتور پرداخت");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 5:
                this.main_view.googleAnalytics("اتوبوس گام 6 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 6:
                this.main_view.googleAnalytics("اتوبوس گام 7 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;
        }
    }

    @Override
    public void setTicketList(BusListData data_list) {
        this.data_list = data_list;
    }

    @Override
    public void setSelectedTicket(int page, BusList selected_item, int selected_chairs) {
        // Calls with any other page value are ignored; the ticket is stored before the seat page
        // is shown and then filled.
        if (page == 1) {
            this.selected_item = selected_item;
            onPageChanged(2);
            select_seat_fragment.setData(search_info, selected_item, selected_chairs);
        }
    }

    /**
     * Moves one page back, calling changeStepper and setCurrentItem directly rather than going
     * through onPageChanged. On page 5 it stops while allowBack() is false; page 6 ignores the
     * press; on page 0 the press goes to the host. The refresh calls below run on every back move
     * to that page, with no previous-page check.
     */
    public void backPressAction() {
        int page = view_pager.getCurrentItem();
        int back_page = page - 1;

        if (page == 5) {
            if (!payment_fragment.allowBack()) {
                // The dialog's done and cancel handlers do nothing, so it only shows the warning,
                // with 5000 passed to setDialogToast.
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {
                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage("شما در حال انجام تراکنش خرید هستید.")
                        .setDialogToast(5000)
                        .show();
                return;
            }
        }

        // Page 6 is the final step, so back presses there have no effect.
        if (page == 6) {
            return;
        } else {
            if (back_page == 1)
                ticket_list_fragment.refreshPage();
            if (back_page == 2)
                select_seat_fragment.refreshPage();
            if (back_page == 3)
                passenger_info_fragment.getCaptcha();
            if (back_page == 5)
                payment_fragment.setData(payment_data);
            // On page 0 back_page would be -1, so the press is handed to the host instead.
            if (page > 0) {
                changeStepper(back_page);
                view_pager.setCurrentItem(back_page);
            } else {
                this.main_view.backPressAction();
            }
        }
    }

    // Takes the payment id from the callback URL while the payment page is shown
    public void paymentAction(String url) {
        // Acts only while the payment page is shown. The URL is split on "id/" and must give
        // exactly two parts: ".../callback/id/123" passes "123". A URL without "id/", with it
        // twice, or ending in it (split drops the trailing empty part) is ignored.
        if (view_pager.getCurrentItem() == 5) {
            String[] split_url = url.split("id/");
            if (split_url.length == 2) {
                payment_fragment.return_callback_payment(split_url[1]);
            }
        }
    }

    @Override
    public void setDataPaymentRegister(RegisterResponseData payment_data) {
        // Only stored here; it is read when page 4 or 5 is shown.
        this.payment_data = payment_data;
    }

    @Override
    public void setDataPayment(StatusResponse response_payment) {
        // Stored before moving, because onPageChanged(6) passes this field to the ticket retrieval
        // page.
        this.response_payment = response_payment;
        onPageChanged(6);
    }
}
