/*
 * Shows the details of one hotel chosen from the list. setData stores the list entry, shows the
 * spinner and asks HotelDetailPresenter for the details. The presenter answers through
 * set_data_receive, which fills the header from the list entry and the rest from the fetched
 * HotelDetail, and then through result_get, which switches between the detail panel and the error
 * panel. setData works only after onCreateView, since it uses the views and the presenter made
 * there, and a swipe refresh works only after setData, since it reuses the stored hotel id.
 */
package com.selrafen.hotel_context.view._2_hotel_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.common_context.components.gallery.CustomHeaderGallery;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.common_context.models.hotel.detail.HotelDetail;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.HotelMoreInfoFragment;
import com.selrafen.hotel_context.view._4_passenger_info.rules_info.HotelRulesFragment;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailFragment extends Fragment implements HotelInterface.HotelDetailFragment {
    /**
     * Set by newInstance and shared by every instance of this class, so a later newInstance call
     * replaces them for fragments that already exist. this_view receives the page change from the
     * select button and is handed on to the more-info dialog.
     */
    static HotelInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    HotelDetailPresenter presenter;
    Context context;


    CustomHeaderGallery banner_slider;
    TextView
            text_error,
            text2, text3,
            text6, text8, text10, text12, text14, text16,
            text_address;
    RatingBar rating_bar1;
    RelativeLayout discount_area;
    LinearLayout layer_error, more_detail, hotel_roles;
    ScrollView show_detail;
    LinearLayout hotel_detail_show;
    SwipeRefreshLayout swipe_refresh_layout;
    Button button_select;

    /**
     * Holds the last details received; refreshPage redraws the screen from it.
     */
    HotelDetail hotel_detail;


    /**
     * The list entry passed to setData. Its AfraHotelId is the key for every detail request,
     * including refreshes.
     */
    private HotelListData hotel_data;

    public static HotelDetailFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, HotelInterface.MainPageFragment this_view) {
        HotelDetailFragment.this_view = this_view;
        HotelDetailFragment.this_main_view = this_main_view;
        return new HotelDetailFragment();
    }

    public void find_view(View view) {
        text_error = view.findViewById(R.id.text_error);
        show_detail = view.findViewById(R.id.show_detail);
        layer_error = view.findViewById(R.id.layer_error);
        button_select = view.findViewById(R.id.button_select);

        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        rating_bar1 = view.findViewById(R.id.rating_bar1);
        text6 = view.findViewById(R.id.text6);
        text8 = view.findViewById(R.id.text8);
        text10 = view.findViewById(R.id.text10);
        text12 = view.findViewById(R.id.text12);
        text14 = view.findViewById(R.id.text14);
        text16 = view.findViewById(R.id.text16);
        text_address = view.findViewById(R.id.text_address);
        discount_area = view.findViewById(R.id.discount_area);
        hotel_detail_show = view.findViewById(R.id.hotel_detail_show);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        more_detail = view.findViewById(R.id.more_detail);
        hotel_roles = view.findViewById(R.id.hotel_roles);
        banner_slider = view.findViewById(R.id.banner_slider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_detail, container, false);
        context = getContext();

        find_view(view);

        presenter = new HotelDetailPresenter(this, context);

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        button_select.setOnClickListener(view1 -> this_view.onPageChanged(3));

        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Hides both panels while the details reload. The swipe gesture has already shown the spinner,
     * and result_get hides it again.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            show_detail.setVisibility(View.GONE);
            layer_error.setVisibility(View.GONE);

            presenter.getHotelDetail(hotel_data.AfraHotelId);
        }
    };

    public void setData(HotelListData hotel_data) {
        this.hotel_data = hotel_data;

        show_detail.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        // The spinner is switched on here in code because no swipe started this load.
        swipe_refresh_layout.setRefreshing(true);

        presenter.getHotelDetail(hotel_data.AfraHotelId);
    }







    @Override
    public void result_get(boolean result, String msg) {
        // Every response path in the presenter ends with this call, on success or failure, so the
        // spinner stops here.
        swipe_refresh_layout.setRefreshing(false);
        if (result) {
            show_detail.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        }
        else {
            show_detail.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(msg);
        }
    }



    @Override
    public void set_data_receive(HotelDetail hotel_detail) {
        this.hotel_detail = hotel_detail;


        // The name, stars and discount come from the list entry hotel_data, not from the fetched
        // details, so setData must have run first.
        text3.setText(hotel_data.HotelName);
        rating_bar1.setRating(Float.valueOf(hotel_data.HotelData.star));

        // INVISIBLE, not GONE, so the discount badge keeps its space in the layout.
        if (hotel_data.discountSite == 0) {
            discount_area.setVisibility(View.INVISIBLE);
        }
        else {
            discount_area.setVisibility(View.VISIBLE);
            text2.setText("٪" + hotel_data.discountSite);
        }

        // hotel_detail.gallery must be non-null. The slider gets only each entry's path, while the
        // more-info dialog gets the full entries.
        List<String> gallery_paths = new ArrayList<>();
        for (Galleries gallery: hotel_detail.gallery)
            gallery_paths.add(gallery.path);
        banner_slider.setData(gallery_paths);


        // Both click listeners are replaced on each call, so they always open data from the most
        // recent response.
        more_detail.setOnClickListener(view -> {
            HotelMoreInfoFragment fragment = HotelMoreInfoFragment.newInstance( this_view,hotel_detail, hotel_detail.gallery);
            fragment.show(getChildFragmentManager(), fragment.getTag());
        });

        hotel_roles.setOnClickListener(view -> {
            HotelRulesFragment fragment = HotelRulesFragment.newInstance( hotel_data.HotelData.rules_fa);
            fragment.show(getChildFragmentManager(), fragment.getTag());
        });


        //check if they invalid doesn't write
        if (!PublicFunction.isNullOrEmpty(hotel_detail.hotel.delivery_time) && !hotel_detail.hotel.delivery_time.equals("0"))
            text6.setText(hotel_detail.hotel.delivery_time);
        // A value that is empty or exactly "0" leaves its text view unchanged, so the view keeps
        // whatever text it already had. The check compares strings, so "00" is still shown.
        if (!PublicFunction.isNullOrEmpty(hotel_detail.hotel.discharge_time) && !hotel_detail.hotel.discharge_time.equals("0"))
            text8.setText(hotel_detail.hotel.discharge_time);
        if (!PublicFunction.isNullOrEmpty(hotel_detail.hotel.create_year) && !hotel_detail.hotel.create_year.equals("0"))
            text10.setText(hotel_detail.hotel.create_year);
        if (!PublicFunction.isNullOrEmpty(hotel_detail.hotel.rebuilding_year) && !hotel_detail.hotel.rebuilding_year.equals("0"))
            text12.setText(hotel_detail.hotel.rebuilding_year);
        if (!PublicFunction.isNullOrEmpty(hotel_detail.hotel.floors_count) && !hotel_detail.hotel.floors_count.equals("0"))
            text14.setText(hotel_detail.hotel.floors_count);
        if (!PublicFunction.isNullOrEmpty(hotel_detail.hotel.grade) && !hotel_detail.hotel.grade.equals("0"))
            text16.setText(hotel_detail.hotel.grade);

        // The address is written on every call, even when it is empty.
        text_address.setText(hotel_detail.hotel.address);
    }

    /**
     * Redraws the screen from the stored details without a new request. It needs set_data_receive
     * to have run once, since hotel_detail starts out null.
     */
    public void refreshPage() {
        set_data_receive(hotel_detail);
    }
}
