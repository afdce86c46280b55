/*
 * Shows the bus booking summary step: route, terminals, departure time, contact details, price
 * breakdown and the passenger list. The host calls newInstance, which stores both callbacks in
 * static fields shared by every instance, so the latest call applies to all of them. onCreateView
 * inflates the layout and binds the widgets through find_view; setData must come after that, since
 * it writes into those widgets. Buttons report navigation to the stored page callback as a page
 * number, and the passenger records go to the adapter for display.
 */
package com.selrafen.bus_context.view._4_factor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.components.CustomLabelTextViewNoBorder;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.my_class.PublicFunction;

import java.util.List;

public class BusFactorFragment extends Fragment implements BusInterface.PassengerInfoFragment {
    /**
     * Static, so newInstance sets it for the class as a whole rather than per fragment; a later
     * newInstance call replaces it for fragments already on screen.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static BusInterface.MainPageFragment this_view;
    CustomLabelTextViewNoBorder cellphoneNumber;
    TextView text1, text2, text4, text5, text6, text8, text9,
            price, discount, totalPrice, text_edit1, text_edit2, text_edit3;
    RecyclerView recycler_view;
    CustomLabelTextViewNoBorder email;
    Context context;
    Button confirm_button;
    RelativeLayout area_discount;
    /**
     * Created with the fragment and attached to recycler_view in onCreateView; it holds no rows
     * until setData passes it a list.
     */
    BusPassengerInfoNoBorderAdapter list_adapter = new BusPassengerInfoNoBorderAdapter();
    /**
     * Total price minus price, computed in setData; a value of zero hides the discount row.
     */
    int sum_discount = 0;

    public static BusFactorFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, BusInterface.MainPageFragment view) {
        BusFactorFragment fragmhp = new BusFactorFragment();
        this_view = view;
        this_main_view = main_view;
        return fragmhp;
    }

    /**
     * Must run before any listener is set or setData is called, because every widget field stays
     * null until it is assigned here.
     */
    public void find_view(View oi) {
        text1 = oi.findViewById(R.id.text1);
        text2 = oi.findViewById(R.id.text2);
        text4 = oi.findViewById(R.id.text4);
        text5 = oi.findViewById(R.id.text5);
        text6 = oi.findViewById(R.id.text6);
        text8 = oi.findViewById(R.id.text8);
        text9 = oi.findViewById(R.id.text9);
        confirm_button = oi.findViewById(R.id.confirm_button);
        cellphoneNumber = oi.findViewById(R.id.cellphoneNumber);
        email = oi.findViewById(R.id.email);
        price = oi.findViewById(R.id.price);
        discount = oi.findViewById(R.id.discount);
        totalPrice = oi.findViewById(R.id.totalPrice);
        text_edit1 = oi.findViewById(R.id.text_edit1);
        text_edit2 = oi.findViewById(R.id.text_edit2);
        area_discount = oi.findViewById(R.id.area_discount);
        text_edit3 = oi.findViewById(R.id.text_edit3);
        recycler_view = oi.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View oi = inflater.inflate(R.layout.fragment_bus_factor, container, false);
        context = getContext();
        find_view(oi);
        // Each click passes a page number to the page callback: confirm sends 5, text_edit1 sends
        // 1, and text_edit2 and text_edit3 both send 3.
        confirm_button.setOnClickListener(
                view -> {
                    this_view.onPageChanged(5);
                });
        text_edit1.setOnClickListener(
                view -> this_view.onPageChanged(1)
        );
        text_edit2.setOnClickListener(
                view -> this_view.onPageChanged(3)
        );
        text_edit3.setOnClickListener(
                view -> this_view.onPageChanged(3)
        );

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        return oi;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Writes the registration result into the widgets bound by find_view, so calling it before
     * onCreateView fails on null fields. Every amount goes through intValue, which drops any
     * fraction before formatting.
     */
    @SuppressLint("SetTextI18n")
    public void setData(RegisterResponseData reg_res, List<PassengerInformation> info) {

        text1.setText(reg_res.params.cityNameFrom);
        text5.setText(reg_res.params.cityNameTo);
        text2.setText(reg_res.params.listdid.OriginTerminalPersianName);
        text6.setText(reg_res.params.listdid.DestinationTerminalPersianName);
        text4.setText(reg_res.params.listdid.DepartureTime);
        // text9 gets the formatted total without the rial suffix that the three amount rows below
        // append.
        text9.setText(PublicFunction.formatPrice(reg_res.totalPrice.intValue()));
        confirm_button.setClickable(true);
        cellphoneNumber.setText(reg_res.params.cellphoneNumber);
        email.setText(reg_res.params.email);
        text8.setText("مبلغ پرداختی (برای " + reg_res.params.passengersCount + " نفر):");
        // For example, a totalPrice of 1,200,000 and a price of 1,000,000 give 200,000, and the
        // discount row is shown. Equal amounts give 0 and hide the row. A price above the total
        // gives a negative value, which still shows the row.
        sum_discount = reg_res.totalPrice.intValue() - reg_res.price.intValue();
        price.setText(PublicFunction.formatPrice(reg_res.price.intValue()) + " " + getString(R.string.rial));
        discount.setText(PublicFunction.formatPrice(sum_discount) + " " + getString(R.string.rial));
        totalPrice.setText(PublicFunction.formatPrice(reg_res.totalPrice.intValue()) + " " + getString(R.string.rial));
        if (sum_discount == 0) {
            area_discount.setVisibility(View.GONE);
        } else {
            area_discount.setVisibility(View.VISIBLE);
        }
        // Passes this fragment as the adapter's callback, together with the context captured in
        // onCreateView, which the adapter uses for all its string lookups.
        list_adapter.setDataList(this, context, info);
    }

    @Override
    public void editPassengerInfo(int passenger_num) {

    }
}
