/*
 * Shows the booking summary for a domestic flight before payment: route, date, contact details, a
 * price breakdown and a passenger list. It also sends the user back to earlier pages or forward to
 * the next. onCreateView binds the widgets and wires navigation through the static page listener.
 * set_data must then be called with the registration response to fill those widgets and to hand
 * the passengers to DfPassengerInfoNoBorderAdapter.
 */
package com.selrafen.domestic_flight_context.view._4_factor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextViewNoBorder;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

import java.util.List;

public class DfFactorFragment extends Fragment implements DomesticFlightInterface.PassengerInfoFragment {
    TextView text1, text2, text3, text4, text5, text6, text8, text9;
    Button confirm_button;
    Context context;

    CustomLabelTextViewNoBorder cellphoneNumber, email;
    TextView price, discount, totalPrice;
    TextView text_edit1, text_edit2, text_edit3;

    RecyclerView recycler_view;
    RelativeLayout area_discount;
    /**
     * Attached in onCreateView but empty until set_data passes it a list, because its item count
     * is zero while its list is null.
     */
    DfPassengerInfoNoBorderAdapter list_adapter = new DfPassengerInfoNoBorderAdapter();

    int sum_discount = 0;

    /**
     * Static, so every instance shares the listeners from the latest newInstance call, and a later
     * call redirects navigation for any fragment still on screen.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static DomesticFlightInterface.MainPageFragment this_view;

    /**
     * Stores both listeners in the static fields before creating the fragment, so they are already
     * set when onCreateView wires the click handlers.
     */
    public static DfFactorFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, DomesticFlightInterface.MainPageFragment this_view) {
        DfFactorFragment.this_view = this_view;
        DfFactorFragment.this_main_view = this_main_view;
        return new DfFactorFragment();
    }


    /**
     * Must run on the inflated layout before any listener is attached or set_data is called, since
     * the other methods use these fields with no null checks.
     */
    public void find_view(View view) {
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        text5 = view.findViewById(R.id.text5);
        text6 = view.findViewById(R.id.text6);
        text8 = view.findViewById(R.id.text8);
        text9 = view.findViewById(R.id.text9);
        confirm_button = view.findViewById(R.id.confirm_button);
        cellphoneNumber = view.findViewById(R.id.cellphoneNumber);
        email = view.findViewById(R.id.email);
        price = view.findViewById(R.id.price);
        discount = view.findViewById(R.id.discount);
        totalPrice = view.findViewById(R.id.totalPrice);
        text_edit1 = view.findViewById(R.id.text_edit1);
        text_edit2 = view.findViewById(R.id.text_edit2);
        text_edit3 = view.findViewById(R.id.text_edit3);
        area_discount = view.findViewById(R.id.area_discount);
        recycler_view = view.findViewById(R.id.recycler_view);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_df_factor, container, false);

        context = getContext();
        find_view(view);

        // Page numbers go to the page listener: confirm moves forward to 5, the first edit link
        // goes back to 1, and both other edit links go to 3.
        confirm_button.setOnClickListener(v -> {
            this_view.onPageChanged(5);
        });


        text_edit1.setOnClickListener(v -> {
            this_view.onPageChanged(1);
        });
        text_edit2.setOnClickListener(v -> {
            this_view.onPageChanged(3);
        });
        text_edit3.setOnClickListener(v -> {
            this_view.onPageChanged(3);
        });


        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs the widgets bound in onCreateView, so it must be called after the fragment's view
     * exists. Every price is cut to int with intValue before formatting.
     */
    public void set_data(RegisterResponseData data_, List<PassengerInformation> mPassengersData, int infant) {

        text1.setText(data_.params.cityNameFrom);
        text5.setText(data_.params.cityNameTo);
        text2.setText(data_.params.departure);
        text6.setText(data_.params.arrive);
        text3.setText(data_.params.dateP);


        text8.setText("مبلغ پرداختی (" + "برای " + data_.params.passengersCount + " نفر" + ") : ");
        // Only the first entry of finalprice is shown, and an empty list throws
        // IndexOutOfBoundsException here.
        text9.setText(PublicFunction.formatPrice(data_.params.finalprice.get(0).intValue()) + " " + getString(R.string.rial));
        confirm_button.setClickable(true);

        cellphoneNumber.setText(data_.params.cellphoneNumber);
        email.setText(data_.params.email);

        // For example, totalPrice 1,200,000 and price 1,000,000 give 200,000, which is shown in
        // the discount row; equal amounts give 0 and hide that row below.
        sum_discount = (data_.totalPrice.intValue() - data_.price.intValue());

        price.setText(PublicFunction.formatPrice(data_.price.intValue()) + " " + getString(R.string.rial));
        discount.setText(PublicFunction.formatPrice(sum_discount) + " " + getString(R.string.rial));
        totalPrice.setText(PublicFunction.formatPrice(data_.totalPrice.intValue()) + " " + getString(R.string.rial));


        if (sum_discount == 0) {
            area_discount.setVisibility(View.GONE);
        } else {
            area_discount.setVisibility(View.VISIBLE);
        }

        // The fragment itself is passed as the adapter's callback, along with the infant count
        // that decides how infant rows display.
        list_adapter.setDataList(this, context, mPassengersData, infant);

        // Any nonzero changeclass opens a message dialog whose done and cancel callbacks do
        // nothing, so closing it leaves the summary as it is.
        if (data_.params.changeclass.intValue() != 0) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setMessage("امکان تغییر قیمت وجود دارد.").setDialogShow().show();
        }


    }

    @Override
    public void editPassengerInfo(int passengerId) {


    }
}
