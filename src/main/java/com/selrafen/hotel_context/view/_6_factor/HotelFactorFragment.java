/*
 * Shows a hotel booking invoice screen. onCreateView inflates the layout and find_view caches its
 * child views into fields, so setData can only run after onCreateView. setData then fills the
 * prices, the discount block, the hotel card and the passenger list from the first ticket_change
 * entry. The callbacks arrive through static fields set by newInstance, so every instance uses the
 * pair from the latest newInstance call. Pressing select_ticket asks the page interface to switch
 * to page 7.
 */
package com.selrafen.hotel_context.view._6_factor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.squareup.picasso.Picasso;

public class HotelFactorFragment extends Fragment {
    Context context;
    RecyclerView recyclerview;
    RelativeLayout layer_percent;
    Button select_ticket;
    TextView text1, text2, text3, text4, text5, text7, text8, text9;
    SelectableRoundedImageView image1;
    RatingBar rating_bar1;
    /**
     * Static, so a later newInstance call replaces this listener for any fragment created earlier
     * as well.
     */
    static HotelInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    /**
     * The callbacks are stored statically rather than in an arguments Bundle; the returned
     * fragment itself carries no state.
     */
    public static HotelFactorFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, HotelInterface.MainPageFragment this_view) {
        HotelFactorFragment.this_view = this_view;
        HotelFactorFragment.this_main_view = this_main_view;
        return new HotelFactorFragment();
    }

    /**
     * Each field assigned here is read by setData, so the layout must define all of these ids or
     * setData throws NullPointerException.
     */
    public void find_view(View view) {
        select_ticket = (Button) view.findViewById(R.id.select_ticket);
        layer_percent = (RelativeLayout) view.findViewById(R.id.layer_percent);
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        text3 = (TextView) view.findViewById(R.id.text3);
        text4 = (TextView) view.findViewById(R.id.text4);
        text5 = (TextView) view.findViewById(R.id.text5);
        text7 = (TextView) view.findViewById(R.id.text7);
        text8 = (TextView) view.findViewById(R.id.text8);
        text9 = (TextView) view.findViewById(R.id.text9);
        image1 = (SelectableRoundedImageView) view.findViewById(R.id.image1);
        rating_bar1 = (RatingBar) view.findViewById(R.id.rating_bar1);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_factor, container, false);
        context = getContext();
        // Views are looked up before returning so setData, called later by the host, finds them
        // ready.
        find_view(view);
        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setData(RegisterResponseData data) {
        select_ticket.setOnClickListener(v -> {
            this_view.onPageChanged(7);
        });
        RegisterResponseData item = data;
        // The two amounts are truncated to int before subtracting. For example, a totalPrice of
        // 1,200,000 and a price of 1,000,000 gives 200,000, which is shown in text2. A difference
        // of 0 hides layer_percent and leaves text2 unset.
        int percent_price = item.totalPrice.intValue() - item.price.intValue();
        if (percent_price == 0) {
            layer_percent.setVisibility(View.GONE);
        } else {
            text2.setText(PublicFunction.formatPrice(percent_price) + " ریال");
        }
        text1.setText(PublicFunction.formatPrice(item.price.intValue()) + " ریال");
        text3.setText(PublicFunction.formatPrice((item.totalPrice.intValue())) + " ریال");

        // Any exception from the lookup or the image load is caught and dropped, so the text
        // fields below are still filled.
        try {
            Picasso.with(context)
                    .load(item.params.ticket_change.get(0).hotel.thumbnail)
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader)
                    .into(image1);
        } catch (Exception ex) {

        }
        // The same first ticket_change element is read again for each field, without the guard
        // used for the image.
        text4.setText(item.params.ticket_change.get(0).hotel.name);
        rating_bar1.setRating(Float.valueOf(item.params.ticket_change.get(0).hotel.star));
        text5.setText(item.params.ticket_change.get(0).days + " شب");
        text7.setText(item.params.ticket_change.get(0).tdateP);
        text8.setText(item.params.ticket_change.get(0).redateP);
        text9.setText(item.params.ticket_change.get(0).hotel.address);


        // A new adapter is built on every setData call and holds only the first entry's passenger
        // rows.
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        HotelListPassengerFactorAdapter adapter = new HotelListPassengerFactorAdapter();
        adapter.setDataList(context, item.params.ticket_change.get(0).ticket_change_passenger);
        recyclerview.setAdapter(adapter);

    }


}
