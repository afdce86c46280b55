/*
 * Shows one flight's details in a read-only fragment. newInstance stores the flight in a static
 * field shared by every instance. onCreateView inflates the layout, binds the views through
 * find_view, then fills the labels from that stored flight, loads the logo with Picasso and
 * formats the duration from period_time. Because the data is static, newInstance must run before
 * the view is created, and a later newInstance call changes what any instance shows on its next
 * onCreateView.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list.more_info.flight_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.domestic_flight_context.R;
import com.squareup.picasso.Picasso;

public class DfFlightInfoFragment extends Fragment {
    /**
     * Static, so all instances share it, and the last newInstance call wins; it stays null until
     * newInstance has run.
     */
    static DomesticFlightList this_data;
    Context context;
    TextView text1, text9, text6, text7, text5, text2, text3, text4;
    ImageView image1;

    public DfFlightInfoFragment() {
    }

    public static DfFlightInfoFragment newInstance(DomesticFlightList this_data) {
        DfFlightInfoFragment.this_data = this_data;
        return new DfFlightInfoFragment();
    }

    public void find_view(View v) {
        text1 = (TextView) v.findViewById(R.id.text1);
        text2 = (TextView) v.findViewById(R.id.text2);
        text3 = (TextView) v.findViewById(R.id.text3);
        text4 = (TextView) v.findViewById(R.id.text4);
        text5 = (TextView) v.findViewById(R.id.text5);
        text6 = (TextView) v.findViewById(R.id.text6);
        text7 = (TextView) v.findViewById(R.id.text7);
        text9 = (TextView) v.findViewById(R.id.text9);
        image1 = (ImageView) v.findViewById(R.id.image1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_df_flight_info, container, false);
        context = getContext();
        find_view(v);

        // Needs this_data set and find_view already run; otherwise a NullPointerException is
        // thrown here.
        text1.setText(this_data.cityNameFrom);
        text5.setText(this_data.cityNameTo);
        text2.setText(this_data.departure);
        text6.setText(this_data.arrive);
        text7.setText(this_data.airlineP);
        // totalPrice is parsed with Integer.valueOf, so a non-numeric or out-of-int-range price
        // throws NumberFormatException; the formatted number is followed by a space and the rial
        // resource string.
        text9.setText(PublicFunction.formatPrice(Integer.valueOf(this_data.totalPrice)) + " " + getString(R.string.rial));
        Picasso.with(context).load(this_data.logo).error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(image1);
        text4.setText(this_data.bTypeP);
        // split(":") drops trailing empty parts. For example "02:30" gives two parts, "02" and
        // "30", while "02:" gives only one and falls to the fallback text. Each part goes through
        // Integer.valueOf, so non-digits throw. A zero part is left out: "00:45" yields " 45" plus
        // the minute suffix, with a leading space because h is empty.
        String[] fTime = this_data.period_time.split(":");
        if (fTime.length == 2) {
            String h = "";
            String m = "";
            if (Integer.valueOf(fTime[0]) != 0) {
                h = fTime[0] + " \u0633\u0627\u0639\u062a";
            }
            if (Integer.valueOf(fTime[1]) != 0) {
                m = fTime[1] + " \u062f\u0642\u06cc\u0642\u0647";
            }
            text3.setText(h + " " + m);
        } else {
            text3.setText("\u0646\u0627\u0645\u0634\u062e\u0635");
        }

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
