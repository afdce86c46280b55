/*
 * Shows a read-only summary of a visa registration: destination, trip purpose, registration id,
 * total price, validity and stay lengths, and the traveller's name. newInstance stores the page
 * interface in a static field, and onCreateView inflates the layout and binds the views. setData
 * then fills them from a RegisterResponseData and makes the close icon switch the host to page 1
 * with no confirmation dialog.
 */
package com.selrafen.visa_context.view._9_reserve_type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

public class VisaSupportTellFragment extends Fragment {
    /**
     * Static and shared by every instance, so the last newInstance call decides which interface
     * the close icon reaches.
     */
    static VisaInterface.MainPageFragment this_view;
    LinearLayout close_icon;
    Context context;
    TextView text1;
    TextView text12;
    TextView text13;
    TextView text15;
    TextView text2;
    TextView text3;
    TextView text5;

    public static VisaSupportTellFragment newInstance(VisaInterface.MainPageFragment view) {
        this_view = view;
        return new VisaSupportTellFragment();
    }

    public void find_view(View view) {
        this.text1 = (TextView) view.findViewById(R.id.text1);
        this.text2 = (TextView) view.findViewById(R.id.text2);
        this.text3 = (TextView) view.findViewById(R.id.text3);
        this.text5 = (TextView) view.findViewById(R.id.text5);
        this.text12 = (TextView) view.findViewById(R.id.text12);
        this.text13 = (TextView) view.findViewById(R.id.text13);
        this.text15 = (TextView) view.findViewById(R.id.text15);
        this.close_icon = (LinearLayout) view.findViewById(R.id.close_icon);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_support_tell, container, false);
        this.context = getContext();
        find_view(view);
        return view;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must be called after onCreateView, since it writes to the fields that find_view assigns, and
     * every nested params object it reads must be non-null.
     */
    public void setData(RegisterResponseData registerResponseData) {
        this.close_icon.setOnClickListener(v -> {
            this_view.onPageChanged(1);
        });
        this.text5.setText(registerResponseData.params.listdid.visa.destination_name);
        this.text3.setText(registerResponseData.params.listdid.visa_packages.goal_travel_name);
        // Appending an empty string passes a String, whereas TextView.setText(int) would treat the
        // number as a string resource id.
        this.text1.setText(registerResponseData.id + "");
        this.text2.setText(PublicFunction.formatPrice(registerResponseData.totalPrice.intValue()) + " " + getString(R.string.rial));
        // The credit and residence values appear as numbers followed by a fixed day-unit suffix.
        this.text12.setText(registerResponseData.params.listdid.visa_packages.visa_credit + " روز");
        this.text13.setText(registerResponseData.params.listdid.visa_packages.num_residence + " روز");
        // Takes the first entry of both the FirstName and the LastName lists, so each must hold at
        // least one element.
        this.text15.setText(registerResponseData.params.FirstName.get(0) + " " + registerResponseData.params.LastName.get(0));
    }
}
