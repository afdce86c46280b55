/*
 * Shows the details of a registered service reservation and lets the user close the screen.
 * newInstance stores the page-change callback in a static field shared by all instances, and
 * onCreateView inflates the layout and finds the views. setData must come after that, because it
 * fills those views from a RegisterResponseData and sets the close listener.
 */
package com.selrafen.service_context.view._9_reserve_type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

public class ServiceSupportTellFragment extends Fragment {

    Context context;
    /**
     * Shared across instances; each newInstance call overwrites it.
     */
    static ServiceInterface.MainPageFragment this_view;
    TextView text1, text2, text3, text5, text12, text13, text15;

    LinearLayout close_icon;

    public static ServiceSupportTellFragment newInstance(
            ServiceInterface.MainPageFragment _this_view) {
        this_view = _this_view;
        return new ServiceSupportTellFragment();
    }

    public void find_view(View rootView) {
        text1 = rootView.findViewById(R.id.text1);
        text2 = rootView.findViewById(R.id.text2);
        text3 = rootView.findViewById(R.id.text3);
        text5 = rootView.findViewById(R.id.text5);
        text12 = rootView.findViewById(R.id.text12);
        text13 = rootView.findViewById(R.id.text13);
        text15 = rootView.findViewById(R.id.text15);
        close_icon = rootView.findViewById(R.id.close_icon);
    }


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_service_support_tell, container, false);

        context = getContext();

        find_view(rootView);

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Every service field is read through params.listdid.service, so a missing link in that chain
     * throws before the close listener is set. text5 and text15 both receive title_fa.
     */
    public void setData(RegisterResponseData paymentRegisterResponse) {
        text3.setText(paymentRegisterResponse.params.listdid.service.city_name);
        text5.setText(paymentRegisterResponse.params.listdid.service.title_fa);
        // Concatenation hands setText a string, so a numeric id is never read as a string resource
        // id.
        text1.setText("" + paymentRegisterResponse.id);
        // intValue drops any fractional part of totalPrice before formatting, so a value of 1500.7
        // is shown as 1500.
        text2.setText(PublicFunction.formatPrice(paymentRegisterResponse.totalPrice.intValue()) +
                " " + getString(R.string.rial));
        text12.setText(paymentRegisterResponse.params.listdid.service.from_dateP);
        text13.setText(paymentRegisterResponse.params.listdid.service.to_dateP);
        text15.setText(paymentRegisterResponse.params.listdid.service.title_fa);

        close_icon.setOnClickListener(view -> {
            // Unlike the ticket screen, closing needs no confirmation and goes straight to page 1.
            this_view.onPageChanged(1);
        });
    }
}
