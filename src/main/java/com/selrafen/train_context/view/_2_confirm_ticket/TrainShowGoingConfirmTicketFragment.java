package com.selrafen.train_context.view._2_confirm_ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.train_context.R;
import com.squareup.picasso.Picasso;

/**
 * Read-only summary of the chosen going train, put into a child container by the confirm page
 * and by the train-info tab of the more-info sheet. It reads from search_info.Origin to
 * search_info.Destination on search_info.DepartDate.
 */
public class TrainShowGoingConfirmTicketFragment extends Fragment {
    /**
     * Arguments live in static fields, like the other train fragments, so the last newInstance
     * call decides what any instance shows when it builds its view.
     */
    static Train this_data;
    static TrainSearchInfo this_search_info;
    Context context;

    TextView text_title, text1, text2, text5, text6, text7, text8, text9, text10, text11, text12;
    ImageView image1;
    RelativeLayout warning_layer;

    public TrainShowGoingConfirmTicketFragment() {
    }

    /**
     * Sets only this class's statics; the return subclass's fields of the same names stay as they
     * were.
     */
    public static TrainShowGoingConfirmTicketFragment newInstance(Train this_data, TrainSearchInfo search_info) {
        TrainShowGoingConfirmTicketFragment.this_data = this_data;
        TrainShowGoingConfirmTicketFragment.this_search_info = search_info;
        return new TrainShowGoingConfirmTicketFragment();
    }

    public void find_view(View v) {
        text_title = (TextView) v.findViewById(R.id.text_title);
        text1 = (TextView) v.findViewById(R.id.text1);
        text2 = (TextView) v.findViewById(R.id.text2);
        text5 = (TextView) v.findViewById(R.id.text5);
        text6 = (TextView) v.findViewById(R.id.text6);
        text7 = (TextView) v.findViewById(R.id.text7);
        text8 = (TextView) v.findViewById(R.id.text8);
        text9 = (TextView) v.findViewById(R.id.text9);
        text10 = (TextView) v.findViewById(R.id.text10);
        text11 = (TextView) v.findViewById(R.id.text11);
        text12 = (TextView) v.findViewById(R.id.text12);
        image1 = (ImageView) v.findViewById(R.id.image1);
        warning_layer = (RelativeLayout) v.findViewById(R.id.warning_layer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_train_show_going_confirm_ticket, container, false);
        context = getContext();
        find_view(v);

        // A null train (nothing chosen yet) leaves the block empty instead of failing.
        if (train() != null) {
            set_data(train(), search_info());
        }

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** The train newInstance was given last; the return leg's subclass keeps its own. */
    Train train() {
        return this_data;
    }

    TrainSearchInfo search_info() {
        return this_search_info;
    }

    /** The title, the leg's origin in text5, its destination in text1 and its date in text10. */
    void set_route(TrainSearchInfo search_info) {
        text_title.setText("قطار رفت");
        text5.setText(search_info.Origin.dataf);
        text1.setText(search_info.Destination.dataf);
        text10.setText(show_date(search_info.DepartDate));
    }

    /**
     * Same fields and ids as a row of the ticket list: departure time in text6, arrival time in
     * text2.
     */
    @SuppressLint("SetTextI18n")
    private void set_data(Train this_data, TrainSearchInfo search_info) {
        // Without search info the title, cities and date keep the layout's text; the train's own
        // fields are still filled.
        if (search_info != null) {
            set_route(search_info);
        }
        text6.setText(this_data.DepartureTime);
        text2.setText(this_data.ArrivalTime);
        text7.setText(this_data.TrainNumber + " - " + this_data.WagonTypeName);
        text8.setText(this_data.WagonName);
        text11.setText(this_data.CompanyName);
        // A null price clears the line instead of showing the rial suffix alone.
        if (this_data.FullPrice != null) {
            text9.setText(PublicFunction.formatPrice(this_data.FullPrice.intValue()) + " " + getString(R.string.rial));
        } else {
            text9.setText("");
        }
        // The warning line is shown only when the train carries a tooltip.
        if (!PublicFunction.isNullOrEmpty(this_data.Tooltip)) {
            warning_layer.setVisibility(View.VISIBLE);
            text12.setText(this_data.Tooltip);
        } else {
            warning_layer.setVisibility(View.GONE);
            text12.setText("");
        }

        // The logo file is named after CompanyNameE; a failed load shows error_loading in image1.
        Picasso.with(context)
                .load("https://travel-assets.example/public/assets/img/train/" + this_data.CompanyNameE + ".png")
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(image1);
    }

    /**
     * The date in the app language's calendar, as the search form shows it: Jalali for "fa",
     * Gregorian for "en", Hijri for "ar".
     */
    String show_date(DateTimeFormat date) {
        // A null date shows as "". Any language other than "en" or "ar" falls to the Jalali form.
        if (date == null) return "";
        switch (getString(R.string.lang)) {
            case "en":
                return date.m_format4;
            case "ar":
                return date.h_format4;
            default:
                return date.j_format4;
        }
    }
}
