/*
 * Runs a multi-step visa booking flow inside one view pager of eleven child fragments and routes
 * every move between them. Each child page gets this fragment as its callback and reports back
 * through setDataForm, setSelectedTicket, setSelectedPackage, changePassengerInfo and the payment
 * setters. These store shared state (search_info, selected_item, payment_data, response_payment,
 * category_list) and usually call onPageChanged. That method moves the pager, pushes stored data
 * into the target page and updates the step bar through changeStepper. main_view and this_options
 * are static and set by newInstance, so newInstance must run before the fragment's view is
 * created.
 */
package com.selrafen.visa_context.view;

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
import com.selrafen.common_context.models.visa.VisaSearchInfo;
import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.StepIndicator;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.CustomViewPager;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;
import com.selrafen.visa_context.view._0_search_form.VisaSearchFormFragment;
import com.selrafen.visa_context.view._10_reserve.VisaShowInfoFragment;
import com.selrafen.visa_context.view._1_ticket_list.VisaTicketListFragment;
import com.selrafen.visa_context.view._1_ticket_list.more_info.VisaMoreInfoFragment;
import com.selrafen.visa_context.view._2_detail.VisaDetailFragment;
import com.selrafen.visa_context.view._3_select_price.VisaSelectPriceFragment;
import com.selrafen.visa_context.view._4_passenger_info.VisaPassengerInfoFragment;
import com.selrafen.visa_context.view._5_wait_reservation.VisaWaitReservationFragment;
import com.selrafen.visa_context.view._6_payment.VisaPaymentFragment;
import com.selrafen.visa_context.view._7_wait_payment.VisaWaitPaymentFragment;
import com.selrafen.visa_context.view._8_get_ticket.VisaGetTicketFragment;
import com.selrafen.visa_context.view._9_reserve_type.VisaSupportTellFragment;

import java.util.ArrayList;
import java.util.List;

public class VisaMainPageFragment extends Fragment implements VisaInterface.MainPageFragment {
    /**
     * Static, so it is shared by every instance and replaced by each newInstance call.
     * onCreateView calls showProgressBar on it, so it must be set before the view is built.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    Context context;

    VisaGetTicketFragment get_ticket_fragment;
    VisaPaymentFragment payment_fragment;
    VisaWaitPaymentFragment wait_payment_fragment;
    VisaWaitReservationFragment wait_reservation_fragment;
    VisaPassengerInfoFragment passenger_info_fragment;
    VisaSelectPriceFragment select_price_fragment;
    VisaDetailFragment tour_detail_fragment;
    VisaTicketListFragment ticket_list_fragment;
    VisaSearchFormFragment search_form_fragment;
    VisaSupportTellFragment support_tell_fragment;
    VisaShowInfoFragment show_info_fragment;

    StepIndicator step_indicator;
    LinearLayout layer_step_indicator;

    TextView text_step1, text_step2, text_step3, text_step4;
    CustomViewPager view_pager;

    VisaSearchInfo search_info = new VisaSearchInfo();
    Visa selected_item = new Visa();
    /**
     * payment_data and response_payment are only stored by their setters. They reach pages 5–8
     * only when onPageChanged later lands on those pages, so a setter has to run before the
     * matching page change.
     */
    RegisterResponseData payment_data = new RegisterResponseData();
    StatusResponse response_payment = new StatusResponse();
    /**
     * Static banner options read once in onCreateView to prefill the search. A null value means
     * the form starts empty.
     */
    static BannerOption this_options;
    List<CategoryList> category_list = new ArrayList<>();

    /**
     * Keeps both arguments in static fields rather than on the new instance, then returns a
     * fragment with no arguments.
     */
    public static VisaMainPageFragment newInstance(MainPresenterInterface.MainMenuFragment view, BannerOption options) {
        main_view = view;
        this_options = options;
        return new VisaMainPageFragment();
    }

    /**
     * Every id looked up here must exist in fragment_visa_main_page. onPageChanged and
     * changeStepper use these views without null checks.
     */
    private void findView(View fragmentLayout) {
        view_pager = fragmentLayout.findViewById(R.id.view_pager);
        step_indicator = fragmentLayout.findViewById(R.id.step_indicator);
        layer_step_indicator = fragmentLayout.findViewById(R.id.layer_step_indicator);
        text_step1 = fragmentLayout.findViewById(R.id.text_step1);
        text_step2 = fragmentLayout.findViewById(R.id.text_step2);
        text_step3 = fragmentLayout.findViewById(R.id.text_step3);
        text_step4 = fragmentLayout.findViewById(R.id.text_step4);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_visa_main_page, container, false);
        context = getContext();
        findView(fragmentLayout);

        // Mirrors the step bar for the "en" language resource. Other languages keep the default
        // orientation.
        if (getString(R.string.lang).equals("en")) {
            step_indicator.setRotation(180);
        }
        // A banner destination presets the search and sets auto_search. Any exception while
        // copying it is swallowed, and the form then opens with whatever was already set.
        if (this_options != null) {
            try {
                search_info.Destination = this_options.visa_destination;
                search_info.type_search_area = 1;
                search_info.auto_search=true;
            } catch (Exception ignored) {
            }
        }
        // Each page receives this fragment as its callback. Only the search form receives
        // search_info; the ticket list gets its search later through setDataForm.
        search_form_fragment = VisaSearchFormFragment.newInstance(main_view, this, search_info);
        ticket_list_fragment = VisaTicketListFragment.newInstance(main_view, this);
        tour_detail_fragment = VisaDetailFragment.newInstance(main_view, this);
        select_price_fragment = VisaSelectPriceFragment.newInstance(main_view, this);
        passenger_info_fragment = VisaPassengerInfoFragment.newInstance(main_view, this);
        wait_reservation_fragment = VisaWaitReservationFragment.newInstance(main_view, this);
        payment_fragment = VisaPaymentFragment.newInstance(main_view, this);
        wait_payment_fragment = VisaWaitPaymentFragment.newInstance(main_view, this);
        get_ticket_fragment = VisaGetTicketFragment.newInstance(main_view, this);
        support_tell_fragment = VisaSupportTellFragment.newInstance(this);
        show_info_fragment = VisaShowInfoFragment.newInstance(this);

        // The order of this list fixes the page indexes that onPageChanged, changeStepper and
        // backPressAction rely on. Those indexes are 0 form, 1 list, 2 detail, 3 price, 4
        // passenger, 5 wait reservation, 6 payment, 7 wait payment, 8 ticket, 9 support call and
        // 10 offline info. Reordering the list breaks all three methods.
        List<Fragment> fList = new ArrayList<>();
        fList.add(search_form_fragment);
        fList.add(ticket_list_fragment);
        fList.add(tour_detail_fragment);
        fList.add(select_price_fragment);
        fList.add(passenger_info_fragment);
        fList.add(wait_reservation_fragment);
        fList.add(payment_fragment);
        fList.add(wait_payment_fragment);
        fList.add(get_ticket_fragment);
        fList.add(support_tell_fragment);
        fList.add(show_info_fragment);

        view_pager.setRtl(1);
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fList)));
        view_pager.setCurrentItem(0);

        // Hides the host's progress bar once the pages are built.
        main_view.showProgressBar(false);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the search, switches to the list page (which also hands it the category list) and
     * then starts the search on that page.
     */
    @Override
    public void setDataForm(VisaSearchInfo data) {
        search_info = data;
        onPageChanged(1);
        ticket_list_fragment.search_ticket_list(context, data);
    }

    /**
     * The passenger page is filled before onPageChanged(4), which then requests a captcha for it.
     */
    @Override
    public void changePassengerInfo(String search_key, Integer passenger_count, Integer child3to12_count, List<PassengerInformation> old_info) {
        passenger_info_fragment.setData(search_key, passenger_count, child3to12_count, old_info);
        onPageChanged(4);
    }

    /**
     * old_position is read before the pager moves. Pages 0–4 are refreshed only when arriving from
     * a later page. For example, going from 4 to 2 refreshes the detail page, but going from 1 to
     * 2 does not. Pages 5–8 are always handed the stored payment or status data. Pages 9 and 10
     * get their data from the caller after this returns.
     */
    @Override
    public void onPageChanged(int position) {
        int old_position = view_pager.getCurrentItem();
        view_pager.setCurrentItem(position);
        if (position == 0) {
            if (old_position > 0) {
                search_form_fragment.setForm();
            }
        } else if (position == 1) {
            // The list page receives the current category list on every arrival, including forward
            // moves.
            ticket_list_fragment.setCategoryList(category_list);
            if (old_position > 1) {
                ticket_list_fragment.refreshPage();
            }
        } else if (position == 2) {
            if (old_position > 2) {
                tour_detail_fragment.refreshPage();
            }
        } else if (position == 3) {
            if (old_position > 3) {
                select_price_fragment.refreshPage();
            }
        } else if (position == 4) {
            if (old_position > 4) {
                passenger_info_fragment.refreshPage();
            }
            // A new captcha is requested on every arrival at the passenger page, whether the move
            // is forward or backward.
            passenger_info_fragment.getCaptcha();
        } else if (position == 5) {
            wait_reservation_fragment.setData(payment_data);
        } else if (position == 6) {
            payment_fragment.setData(payment_data);
        } else if (position == 7) {
            wait_payment_fragment.setData(payment_data);
        } else if (position == 8) {
            get_ticket_fragment.setData(response_payment);
        }
        // step_indicator is always made visible here. changeStepper then decides whether its
        // surrounding layer is shown.
        step_indicator.setVisibility(View.VISIBLE);
        changeStepper(position);
    }

    /**
     * Resets all four labels to label_color and shows the step layer and header. It then logs an
     * analytics label for the page and highlights one step. Page 3 maps to step 0 and label 1;
     * pages 4 and 5 map to step 1 and label 2; pages 6 and 7 map to step 2 and label 3; page 8
     * maps to step 4 and label 4.
     */
    private void changeStepper(int position) {

        text_step1.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step2.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step3.setTextColor(context.getResources().getColor(R.color.label_color));
        text_step4.setTextColor(context.getResources().getColor(R.color.label_color));

        layer_step_indicator.setVisibility(View.VISIBLE);

        main_view.showheader(true);

        // Pages 0, 1, 2, 9 and 10 hide the step layer, and page 2 also hides the header. A
        // position outside 0–10 leaves the layer and header visible with no label highlighted.
        switch (position) {
            case 0:
                main_view.googleAnalytics("ویزا گام 1 : صفحه جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 1:
                main_view.googleAnalytics("ویزا گام 2 : لیست جستجو");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 2:
                main_view.googleAnalytics("ویزا گام 3 : جزییات ویزا ");
                layer_step_indicator.setVisibility(View.GONE);
                main_view.showheader(false);
                break;
            case 3:
                main_view.googleAnalytics("ویزا گام 4 : انتخاب قیمت ویزا ");
                step_indicator.setCurrentStepPosition(0);
                text_step1.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 4:
                main_view.googleAnalytics("ویزا گام 5 : اطلاعات مسافر ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 5:
                main_view.googleAnalytics("ویزا گام 6 : در انتظار تایید ");
                step_indicator.setCurrentStepPosition(1);
                text_step2.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 6:
                main_view.googleAnalytics("ویزا گام 7 : درگاه پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 7:
                main_view.googleAnalytics("ویزا گام 8 : در انتظار تایید پرداخت ");
                step_indicator.setCurrentStepPosition(2);
                text_step3.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 8:
                main_view.googleAnalytics("ویزا گام 9 : مرحله نهایی ، دریافت بلیط ");
                step_indicator.setCurrentStepPosition(4);
                text_step4.setTextColor(context.getResources().getColor(R.color.color14));
                break;
            case 9:
                main_view.googleAnalytics("ویزا : تماس پشتیبان با خریدار ");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            case 10:
                main_view.googleAnalytics("ویزا : مشخصات ویزا آفلاین خرید ");
                layer_step_indicator.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The page argument selects the action. Value 1 stores the visa and opens the detail page with
     * it. Value 2 shows the more-info dialog over the current page without moving the pager. Any
     * other value does nothing.
     */
    @Override
    public void setSelectedTicket(int page, Integer search_key, Visa ticket) {
        if (page == 1) {
            selected_item = ticket;
            onPageChanged(2);
            tour_detail_fragment.setData(search_key, ticket);
        } else if (page == 2) {
            VisaMoreInfoFragment dialog = VisaMoreInfoFragment.newInstance(this, search_key, ticket);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        }
    }

    /**
     * On page 0 the search form gets the press first, and a true result consumes it. Pages 5, 7,
     * 8, 9 and 10 ignore back entirely. Page 6 returns to 4, skipping the wait-reservation page,
     * and that passenger page is refreshed and gets a new captcha. Other pages step back by one
     * after refreshing the target.
     */
    public void backPressAction() {
        int position = view_pager.getCurrentItem();
        int old_position = position - 1;

        if (position == 0 && search_form_fragment.backPressAction()) {
            return;
        }

        if (position == 8 || position == 7 || position == 5 || position == 10 || position == 9) {
            // back press is ignored on these pages
        } else {
            if (position == 6) {
                old_position = 4;
            }

            if (old_position == 1) {
                ticket_list_fragment.refreshPage();
            }
            if (old_position == 2) {
                tour_detail_fragment.refreshPage();
            }
            if (old_position == 3) {
                select_price_fragment.refreshPage();
            }
            if (old_position == 4) {
                passenger_info_fragment.refreshPage();
                passenger_info_fragment.getCaptcha();
            }
            // The pager is moved directly rather than through onPageChanged, so no stored data is
            // pushed here. On page 0 the press is passed to the host instead.
            if (position > 0) {
                changeStepper(old_position);
                view_pager.setCurrentItem(old_position);
            } else {
                main_view.backPressAction();
            }
        }
    }

    /**
     * Acts only while the payment page (6) is showing. The url is split on "id/" and the second
     * part is used only when exactly two parts result. For example, ".../id/123" yields "123". A
     * url with no "id/", with two occurrences, or with nothing after it is ignored.
     */
    public void paymentAction(String url) {
        if (view_pager.getCurrentItem() == 6) {
            // the payment id follows "id/" in the callback url
            String[] splits = url.split("id/");
            if (splits.length == 2) {
                payment_fragment.return_callback_payment(splits[1]);
            }
        }
    }

    /**
     * Only stores the data. Pages 5–7 receive it on their next onPageChanged.
     */
    @Override
    public void setDataPaymentRegister(RegisterResponseData data) {
        payment_data = data;
    }

    /**
     * Switches to the support-call page first, then hands it the data.
     */
    @Override
    public void setDataSupportTell(RegisterResponseData data) {
        onPageChanged(9);
        support_tell_fragment.setData(data);
    }

    @Override
    public void setDataPayment(StatusResponse data) {
        response_payment = data;
    }

    /**
     * An online_reserve value of "1" leads to the price-selection page. Any other value shows the
     * offline info page for the package.
     */
    @Override
    public void setSelectedPackage(String search_key, Integer old_position, VisaPackage ticket) {
        if (ticket.online_reserve.equals("1")) {
            onPageChanged(3);
            select_price_fragment.setData(search_key, old_position, ticket);
        } else {
            onPageChanged(10);
            show_info_fragment.setData(ticket);
        }
    }

    /**
     * Kept until the list page is next shown, when onPageChanged hands it over.
     */
    @Override
    public void get_category_list(List<CategoryList> data) {
        category_list = data;
    }

    /**
     * A "city" category does nothing, and types other than "city" or "country" are also ignored. A
     * "country" category overwrites the destination fields of search_info in place and reruns the
     * search through setDataForm, which also switches to the list page. search_info.Destination
     * must already be non-null for this branch.
     */
    @Override
    public void selected_category(CategoryList data) {
        if (!PublicFunction.isNullOrEmpty(data.category_type) && data.category_type.equals("city")) {
        } else if (!PublicFunction.isNullOrEmpty(data.category_type) && data.category_type.equals("country")) {
            search_info.Destination.country_code = data.category_type_name_en;
            search_info.Destination.id = data.category_type_id;
            search_info.Destination.name = data.category_type_name;
            search_info.Destination.name_en = data.category_type_name_en;
            search_info.Destination.text = data.category_type_name;
            setDataForm(search_info);
        }
    }
}
