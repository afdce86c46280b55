package com.selrafen.visa_context.view._2_detail.package_info.package_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.Prices;
import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.view.adapters.StringAdapter;
import com.selrafen.visa_context.R;

import java.util.List;

/**
 * Shows one visa package: title, description, the visa facts (goal, residence, passport, entries,
 * validity, stay, delivery, dates), pre-prices for adult, child and infant each followed by its
 * itemised breakdown, and the required documents and important notes lists.
 */
public class PackageDetailFragment extends Fragment {
    RecyclerView recycler_view, recycler_view1;
    LinearLayout area_require_doc, area_important_info;
    Context context;
    TextView text1, text2, text3, text4, text5, text6, text7, text8;
    TextView text9, text10, text11, text12, text13, text14, text15, text16, text17;
    TextView text_require_doc, text_important_info;
    ScrollView main_scroll;

    /**
     * The package is kept in a static field, not in arguments, so every instance shows the last
     * package passed here.
     */
    static VisaPackage this_data_list;

    /**
     * The package goes into a static field before construction; onCreateView reads it without a
     * null check.
     */
    public static PackageDetailFragment newInstance(VisaPackage data_item) {
        this_data_list = data_item;
        return new PackageDetailFragment();
    }

    public void find_view(View v) {
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        recycler_view1 = (RecyclerView) v.findViewById(R.id.recycler_view1);
        area_require_doc = (LinearLayout) v.findViewById(R.id.area_require_doc);
        area_important_info = (LinearLayout) v.findViewById(R.id.area_important_info);
        text1 = (TextView) v.findViewById(R.id.text1);
        text2 = (TextView) v.findViewById(R.id.text2);
        text3 = (TextView) v.findViewById(R.id.text3);
        text4 = (TextView) v.findViewById(R.id.text4);
        text5 = (TextView) v.findViewById(R.id.text5);
        text6 = (TextView) v.findViewById(R.id.text6);
        text7 = (TextView) v.findViewById(R.id.text7);
        text8 = (TextView) v.findViewById(R.id.text8);
        text9 = (TextView) v.findViewById(R.id.text9);
        text10 = (TextView) v.findViewById(R.id.text10);
        text11 = (TextView) v.findViewById(R.id.text11);
        text12 = (TextView) v.findViewById(R.id.text12);
        text13 = (TextView) v.findViewById(R.id.text13);
        text14 = (TextView) v.findViewById(R.id.text14);
        text15 = (TextView) v.findViewById(R.id.text15);
        text16 = (TextView) v.findViewById(R.id.text16);
        text17 = (TextView) v.findViewById(R.id.text17);
        text_require_doc = (TextView) v.findViewById(R.id.text_require_doc);
        text_important_info = (TextView) v.findViewById(R.id.text_important_info);
        main_scroll = (ScrollView) v.findViewById(R.id.main_scroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_visa_package_detail, container, false);
        context = getContext();
        find_view(view);

        // The title is set directly, so unlike the other rows it is never hidden.
        text1.setText(this_data_list.title);
        set_text(text2, "", this_data_list.description);

        // The same facts, with the same labels, as the factor on the wait page.
        set_text(text9, "هدف سفر : ", this_data_list.goal_travel_name);
        set_text(text10, "محل اقامت : ", this_data_list.residence_name);
        set_text(text11, "پاسپورت متقاضی : ", this_data_list.passport_name);
        set_text(text12, "تعداد ورود : ", this_data_list.num_enter);
        set_text(text13, "اعتبار ویزا : ", this_data_list.visa_credit);
        set_text(text14, "مدت اقامت : ", this_data_list.num_residence);
        set_text(text15, "زمان تحویل ویزا : ", this_data_list.delivery);
        set_text(text16, "از تاریخ : ", this_data_list.from_date);
        set_text(text17, "تا تاریخ : ", this_data_list.to_date);

        // A null pre-price hides its line instead of aborting the page.
        set_price(text3, "بزرگسال : ", this_data_list.pre_price_adl);
        set_price(text4, "کودک : ", this_data_list.pre_price_chl);
        set_price(text5, "نوزاد : ", this_data_list.pre_price_inf);

        // Each breakdown sits under its pre-price and joins its items as bold formatted price plus
        // label, separated by a coloured "+".
        text6.setText(Html.fromHtml(price_text(this_data_list.price_adult)));
        text7.setText(Html.fromHtml(price_text(this_data_list.price_baby)));
        text8.setText(Html.fromHtml(price_text(this_data_list.price_inf)));

        // Each list section is hidden when its list is missing or empty.
        show_list(area_require_doc, text_require_doc, recycler_view, "مدارک مورد نیاز", this_data_list.requre_doc);
        show_list(area_important_info, text_important_info, recycler_view1, "نکات مهم", this_data_list.important_info);

        // Consuming every touch and blocking the parent's interception lets this scroll view
        // scroll inside the bottom sheet.
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

    }

    private void set_text(TextView text_view, String label, Object value) {
        // Any object is accepted and its toString is checked, so a number 0 shows as "0" and is
        // not hidden.
        if (value == null || PublicFunction.isNullOrEmpty(value.toString())) {
            text_view.setVisibility(View.GONE);
        } else {
            text_view.setVisibility(View.VISIBLE);
            text_view.setText(label + value);
        }
    }

    private void set_price(TextView text_view, String label, Integer price) {
        if (price == null) {
            text_view.setVisibility(View.GONE);
        } else {
            text_view.setVisibility(View.VISIBLE);
            // e.g. a pre-price of 1500000 shows the label, formatPrice's form of it and "ریال".
            text_view.setText(label + PublicFunction.formatPrice(price.intValue()) + " ریال");
        }
    }

    // e.g. two items give "<b>1,000</b> a <span>+</span> <b>500</b> b". A price that is not an
    // integer, or a null list, stops the loop; the text built so far is still returned.
    private String price_text(List<Prices> prices) {
        String price_text = "";
        try {
            for (int i = 0; i < prices.size(); i++) {
                price_text += "<b>" + PublicFunction.formatPrice(Integer.parseInt(prices.get(i).price)) + "</b> " + prices.get(i).label;

                if (i < prices.size() - 1) {
                    // The separator goes only between items, never after the last one. getColor
                    // gives the packed ARGB int, which is written into the style as a decimal
                    // number.
                    price_text += " <span style='color:" + context.getResources().getColor(R.color.color7) + "'>" + "+" + "</span> ";
                }
            }
        } catch (Exception ignored) {
        }
        return price_text;
    }

    /**
     * Each call builds a new adapter. Nested scrolling is turned off so the list moves with
     * main_scroll and does not scroll on its own.
     */
    private void show_list(LinearLayout area, TextView title, RecyclerView list, String title_text, List<String> data) {
        if (data != null && data.size() > 0) {
            area.setVisibility(View.VISIBLE);
            title.setText(title_text);
            StringAdapter adapter = new StringAdapter();
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setNestedScrollingEnabled(false);
            adapter.setDataList(context, data);
            list.setAdapter(adapter);
        } else {
            area.setVisibility(View.GONE);
        }
    }
}
