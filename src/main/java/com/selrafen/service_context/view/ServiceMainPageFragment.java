/*
 * Runs the multi-step service booking flow as a pager of eleven child fragments, from the search
 * form at index 0 to offline info at index 10. Child fragments call back through
 * ServiceInterface.MainPageFragment, and the host stores what they report: search info, the
 * selected item, payment data and categories. onPageChanged moves the pager, feeds stored data to
 * the target page and updates the step indicator. backPressAction walks the flow backwards under
 * its own rules, and paymentAction routes a payment callback url to the payment page. newInstance
 * must set the static fields before onCreateView runs.
 */
package com.selrafen.service_context.view;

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
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.service.ServiceSearchInfo;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.selrafen.service_context.view._0_search_form.ServiceSearchFormFragment;
import com.selrafen.service_context.view._10_reserve.ServiceShowInfoFragment;
import com.selrafen.service_context.view._1_ticket_list.ServiceTicketListFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.ServiceMoreInfoFragment;
import com.selrafen.service_context.view._2_detail.ServiceDetailFragment;
import com.selrafen.service_context.view._3_select_price.ServiceSelectPriceFragment;
import com.selrafen.service_context.view._4_passenger_info.ServicePassengerInfoFragment;
import com.selrafen.service_context.view._5_wait_reservation.ServiceWaitReservationFragment;
import com.selrafen.service_context.view._6_payment.ServicePaymentFragment;
import com.selrafen.service_context.view._7_wait_payment.ServiceWaitPaymentFragment;
import com.selrafen.service_context.view._8_get_ticket.ServiceGetTicketFragment;
import com.selrafen.service_context.view._9_reserve_type.ServiceSupportTellFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceMainPageFragment extends Fragment implements ServiceInterface.MainPageFragment {
    //UI
    CustomViewPager view_pager;
    /**
     * The step indicator and the four labels under it are shown only on pages 3 to 8. On those
     * pages one label is highlighted for each pair of pages.
     */
    StepIndicator step_indicator;
    LinearLayout layer_step_indicator;
    TextView text_step1, text_step2, text_step3, text_step4;


    //FRAGMENT
    ServiceSearchFormFragment search_form_fragment;
    ServiceTicketListFragment ticket_list_fragment;
    ServiceDetailFragment tour_detail_fragment;
    ServiceSelectPriceFragment select_price_fragment;
    ServiceSupportTellFragment support_tell_fragment;
    ServiceShowInfoFragment show_info_fragment;
    ServicePassengerInfoFragment passenger_info_fragment;
    ServiceWaitReservationFragment wait_reservation_fragment;
    ServicePaymentFragment payment_fragment;
    ServiceWaitPaymentFragment wait_payment_fragment;
    ServiceGetTicketFragment get_ticket_fragment;
    //FRAGMENT


    //INTERFACE
    static MainPresenterInterface.MainMenuFragment main_view;

    //VARIABLE
    Context context;
    /**
     * Defaults to an empty form. It is replaced wholesale by setDataForm, and selected_category
     * edits its Destination in place.
     */
    ServiceSearchInfo search_info = new ServiceSearchInfo();
    Service selected_item = new Service();
    /**
     * payment_data and response_payment are only stored by their setters and read when
     * onPageChanged shows pages 5 to 8. They must therefore be set before the page change that
     * consumes them.
     */
    RegisterResponseData payment_data = new RegisterResponseData();
    StatusResponse response_payment = new StatusResponse();
    List<CategoryList> category_list = new ArrayList<>();
    /**
     * Banner options that pre-fill and auto-run the search. When this is null the form opens
     * empty, dated today.
     */
    static BannerOption this_options;

    //CONSTRUCTOR
    public static ServiceMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment main_view_interface, BannerOption options) {
        main_view = main_view_interface;
        this_options = options;
        return new ServiceMainPageFragment();
    }

    //CONSTRUCTOR
    private void findView(View view) {
        view_pager = (CustomViewPager) view.findViewById(R.id.view_pager);
        step_indicator = (StepIndicator) view.findViewById(R.id.step_indicator);
        layer_step_indicator = view.findViewById(R.id.layer_step_indicator);
        text_step1 = (TextView) view.findViewById(R.id.text_step1);
        text_step2 = (TextView) view.findViewById(R.id.text_step2);
        text_step3 = (TextView) view.findViewById(R.id.text_step3);
        text_step4 = (TextView) view.findViewById(R.id.text_step4);

    }



    //FRAGMENT

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_main_page, container, false);

        context = getContext();
        findView(view);
        // Today's date is the default. A banner with service_type_search 1 overwrites it below.
        search_info.FromDate = MakeDateFormat.getCurrentTimeFormat(context);

        String lang = getString(R.string.lang);
        // The English layout turns the indicator 180 degrees, so its steps run in the opposite
        // direction.
        if (lang.equals("en")) {
            step_indicator.setRotation(180);
        }
        if (this_options != null) {
            // An exception from any banner field is swallowed. Fields assigned before the failing
            // line keep their new values, so the form may be only partly pre-filled.
            try {
                search_info.Destination = this_options.service_destination;
                search_info.type_search = this_options.service_type_search;
                search_info.type_search_area = 1;
                if (this_options.service_type_search == 1) {
                    // service_from_date is in seconds. Multiplying by 1000L makes the product a
                    // long even for an int field, so 1700000000 s becomes 1700000000000 ms instead
                    // of overflowing int.
                    search_info.FromDate = MakeDateFormat.getTimeFormat(context, this_options.service_from_date * 1000L);
                    search_info.service_type = this_options.service_type;
                }

                search_info.auto_search = true;
            } catch (Exception ex) {

            }
        }
        // Every child gets this fragment as its callback. The search form also receives
        // search_info, so a banner pre-fill reaches it.
        search_form_fragment = ServiceSearchFormFragment.newInstance(main_view, this, search_info);
        ticket_list_fragment = ServiceTicketListFragment.newInstance(main_view, this);
        tour_detail_fragment = ServiceDetailFragment.newInstance(main_view, this);
        select_price_fragment = ServiceSelectPriceFragment.newInstance(main_view, this);
        passenger_info_fragment = ServicePassengerInfoFragment.newInstance(main_view, this);
        wait_reservation_fragment = ServiceWaitReservationFragment.newInstance(main_view, this);
        payment_fragment = ServicePaymentFragment.newInstance(main_view, this);
        wait_payment_fragment = ServiceWaitPaymentFragment.newInstance(main_view, this);
        get_ticket_fragment = ServiceGetTicketFragment.newInstance(main_view, this);
        support_tell_fragment = ServiceSupportTellFragment.newInstance(this);
        show_info_fragment = ServiceShowInfoFragment.newInstance(this);

        // The order of this list defines the page indexes hard-coded in onPageChanged,
        // changeStepper, backPressAction and paymentAction. Reordering it breaks all of them.
        List<Fragment> list = new ArrayList<>();
        list.add(search_form_fragment);
        list.add(ticket_list_fragment);
        list.add(tour_detail_fragment);
        list.add(select_price_fragment);
        list.add(passenger_info_fragment);
        list.add(wait_reservation_fragment);
        list.add(payment_fragment);
        list.add(wait_payment_fragment);
        list.add(get_ticket_fragment);
        list.add(support_tell_fragment);
        list.add(show_info_fragment);
        view_pager.setRtl(1);
        // Using the child fragment manager ties the pages to this fragment rather than to the
        // activity.
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), list)));

        view_pager.setCurrentItem(0);
        main_view.showProgressBar(false);


        return view;
    }


    //FRAGMENT

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }





    // DATA AND STEPS
    public void setDataForm(ServiceSearchInfo search_info) {
        // The pager moves to the list page first, so the ticket list already has the category list
        // when the search starts.
        ServiceMainPageFragment.this.search_info = search_info;
        onPageChanged(1);
        ticket_list_fragment.search_ticket_list(context, search_info);
    }








    @Override
    public void changePassengerInfo(String tour_id, Integer adult_count, Integer kid_count, List<PassengerInformation> passenger_list) {
        // The passenger data is set before the page change, so the captcha request made on arrival
        // at page 4 comes after the data is in place.
        passenger_info_fragment.setData(tour_id, adult_count, kid_count, passenger_list);
        onPageChanged(4);
    }


    @Override
    public void onPageChanged(int number_page) {
        // The current index is captured before moving, so the refresh branches fire only when
        // going backwards. For example, going from 4 to 2 refreshes the detail page, while going
        // from 1 to 2 does not.
        int before_item = view_pager.getCurrentItem();
        view_pager.setCurrentItem(number_page);
        if (number_page == 0) {
            if (before_item > 0)
                search_form_fragment.setForm();
        } else if (number_page == 1) {
            ticket_list_fragment.setCategoryList(category_list);
            if (before_item > 1)
                ticket_list_fragment.refreshPage();
        } else if (number_page == 2) {
            if (before_item > 2)
                tour_detail_fragment.refreshPage();
        } else if (number_page == 3) {
            if (before_item > 3)
                select_price_fragment.refreshPage();
        } else if (number_page == 4) {
            if (before_item > 4) {
                passenger_info_fragment.refreshPage();
            }
            // Unlike the refresh, a new captcha is requested on every arrival at page 4, whether
            // moving forward or back.
            passenger_info_fragment.getCaptcha();
        } else if (number_page == 5) {
            // Pages 5 to 7 get whatever setDataPaymentRegister stored last, and page 8 gets the
            // stored response_payment. Pages 9 and 10 get nothing here, because their callers set
            // the data after the page change.
            wait_reservation_fragment.setData(payment_data);
        } else if (number_page == 6) {
            payment_fragment.setData(payment_data);
        } else if (number_page == 7) {
            wait_payment_fragment.setData(payment_data);
        } else if (number_page == 8) {
            get_ticket_fragment.setData(response_payment);
        }
        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(number_page);
    }

    /**
     * Resets all four labels and shows the indicator layer and header, then handles the target
     * page. Pages 0, 1, 2, 9 and 10 hide the layer, and page 2 also hides the header. The other
     * pages move the indicator and highlight one label. Each page also sends its own analytics
     * label.
     */
    private void changeStepper(int number_page) {

        text_step1.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step2.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step3.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step4.setTextColor(context.getResources().getColor(R.color.label_color));
        layer_step_indicator.setVisibility(View.VISIBLE);
        main_view.showheader(true);
        switch (number_page) {
            case 0:
                main_view.googleAnalytics("خدمات گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 1:
                main_view.googleAnalytics("خدمات گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 2:
                main_view.googleAnalytics("خدمات گام 3 : جزییات خدمات ");
                layer_step_indicator.setVisibility(View.GONE);
                main_view.showheader(false);
                break;
            case 3:
                main_view.googleAnalytics("خدمات گام 4 : انتخاب قیمت خدمات ");
                // Pages 3 to 8 map onto the indicator in pairs: 4 and 5 share position 1 and label
                // 2, and 6 and 7 share position 2 and label 3.
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 4:
                main_view.googleAnalytics("خدمات گام 5 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 5:
                main_view.googleAnalytics("خدمات گام 6 : در انتظار تایید ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 6:
                main_view.googleAnalytics("خدمات گام 7 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 7:
                main_view.googleAnalytics("خدمات گام 8 : در انتظار تایید پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 8:
                main_view.googleAnalytics("خدمات گام 9 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 9:
                main_view.googleAnalytics("خدمات : تماس پشتیبان با خریدار ");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 10:
                main_view.googleAnalytics("خدمات : مشخصات خدمات آفلاین خرید ");
                layer_step_indicator.setVisibility(View.GONE);
                break;
        }
    }


    //TICKET LIST
    @Override
    public void setSelectedTicket(int action, Service selected_item) {
        // The detail page is shown before it receives the item, so its setData runs while it is
        // already the current page.
        if (action == 1) {
            this.selected_item = selected_item;
            onPageChanged(2);
            tour_detail_fragment.setData(selected_item);
        } else if (action == 2) {
            // Action 2 opens a dialog over the current page and leaves the pager and selected_item
            // unchanged.
            ServiceMoreInfoFragment more_info_fragment = ServiceMoreInfoFragment.newInstance(this, selected_item);
            more_info_fragment.show(getChildFragmentManager(), more_info_fragment.getTag());
        }
    }
    //TICKET LIST


    //BTN
    public void backPressAction() {
        // On page 0 the search form may consume the press. Otherwise prev_item is -1, no refresh
        // matches, and the press goes to the main view.
        int action = view_pager.getCurrentItem();
        int prev_item = action - 1;
        if (action == 0) {
            if (search_form_fragment.backPressAction()) {
                return;
            }
        }

        // Back does nothing on the reservation wait, payment wait, ticket, support call and
        // offline info pages.
        if (action == 8 || action == 7 || action == 5 || action == 10 || action == 9) {
            return;
        } else {
            if (action == 6) {
                // Back from payment goes to passenger info and skips the reservation wait page.
                prev_item = 4;
            }
            if (prev_item == 1) {
                // The previous page is refreshed before the pager moves to it. For example, going
                // back from page 3 sets prev_item to 2, refreshes the detail page and then shows
                // it.
                ticket_list_fragment.refreshPage();
            }
            if (prev_item == 2) {
                tour_detail_fragment.refreshPage();
            }
            if (prev_item == 3) {
                select_price_fragment.refreshPage();
            }
            if (prev_item == 4) {
                passenger_info_fragment.refreshPage();
                passenger_info_fragment.getCaptcha();
            }
            if (action > 0) {
                // changeStepper is called directly instead of onPageChanged, so the per-page
                // setData in onPageChanged is not repeated when going back.
                changeStepper(prev_item);
                view_pager.setCurrentItem(prev_item);
            } else {
                main_view.backPressAction();
            }
        }
    }

    public void paymentAction(String url) {
        // Callbacks are only accepted while the payment page is showing. The url must split on
        // "id/" into exactly two parts: "…/id/123" passes "123", and a url with no "id/" or two of
        // them is ignored.
        if (view_pager.getCurrentItem() == 6) {
            String[] data = url.split("id/");
            if (data.length == 2) {
                payment_fragment.return_callback_payment(data[1]);
            }
        }
    }
    //BTN
    //FRAGMENT


    //GETTERS AND SETTERS
    public void setDataPaymentRegister(RegisterResponseData payment_data) {
        // Store only, with no navigation. onPageChanged hands this data to pages 5 to 7 later.
        this.payment_data = payment_data;
    }

    @Override
    public void setDataSupportTell(RegisterResponseData data) {
        // The page is shown before it receives the data, the same order as for page 10 below.
        onPageChanged(9);
        support_tell_fragment.setData(data);
    }

    public void setDataPayment(StatusResponse response_payment) {
        this.response_payment = response_payment;
    }

    @Override
    public void setSelectedPackage(String tour_id, Integer package_id, ServicePackage package_item) {
        // Any online_reserve value other than "1", such as "0", takes the offline info branch.
        if (package_item.online_reserve.equals("1")) {
            onPageChanged(3);
            select_price_fragment.setData(tour_id, package_id, package_item);
        } else {
            onPageChanged(10);
            show_info_fragment.setData(package_item);
        }
    }

    @Override
    public void get_category_list(List<CategoryList> category_list) {
        // The list is replaced by reference. The ticket list sees it the next time
        // onPageChanged(1) runs.
        this.category_list = category_list;
    }

    @Override
    public void selected_category(CategoryList category_item) {
        // A "city" category sets city_id and clears country_id, and "country" does the reverse.
        // Any other or empty type leaves both ids as they were, but the name, type and cleared
        // fields below are still overwritten.
        if (!PublicFunction.isNullOrEmpty(category_item.category_type) && category_item.category_type.equals("city")) {
            search_info.Destination.city_id = category_item.category_type_id;
            search_info.Destination.country_id = "";
        } else if (!PublicFunction.isNullOrEmpty(category_item.category_type) && category_item.category_type.equals("country")) {
            search_info.Destination.city_id = "";
            search_info.Destination.country_id = category_item.category_type_id;
        }
        search_info.Destination.name = category_item.category_type_name;
        search_info.Destination.name_en = category_item.category_type_name_en;
        search_info.Destination.state_name = "";
        search_info.Destination.country_code = "";
        search_info.Destination.type = category_item.category_type;

        // Setting type_search to 0 switches the search mode away from the banner's. setDataForm
        // then moves to page 1 and searches with the edited form.
        search_info.type_search = 0;


        setDataForm(search_info);
    }


}
