/*
 * Fills a package detail screen from one ServicePackage. newInstance stores the package in a
 * static field, and onCreateView reads it to set the title, description, three pre-prices, logo,
 * program list and three price breakdown lines. Because the field is static, every instance shows
 * the package passed to the latest newInstance call, so newInstance must run before the view is
 * created. find_view binds the widgets first, and every later step depends on those references.
 * The scroll view's touch handler keeps an enclosing scrollable parent from taking its gestures.
 */
package com.selrafen.service_context.view._2_detail.package_info.package_detail;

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

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.service_context.R;
import com.selrafen.service_context.view._1_ticket_list.more_info.service_info.ServiceProgramsAdapter;
import com.squareup.picasso.Picasso;

public class PackageDetailFragment extends Fragment {
    RecyclerView recycler_view;
    LinearLayout area_programs;
    Context context;
    TextView text1, text2, text3, text4,text5,text6,text7,text8;
    SelectableRoundedImageView image1;
    ScrollView main_scroll;
    String price_text = "";

    static ServicePackage this_data_list;
    /**
     * Returns a new fragment with no arguments; the package reaches it only through the static
     * field set here.
     */
    public static PackageDetailFragment newInstance(ServicePackage data_item) {
        this_data_list = data_item;
        return new PackageDetailFragment();
    }

    /**
     * Looks up every widget in the inflated layout; this must run before any field below is used,
     * or the setText calls would hit null references.
     */
    public void find_view(View v) {
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        area_programs = (LinearLayout) v.findViewById(R.id.area_programs);
        text1 = (TextView) v.findViewById(R.id.text1);
        text2 = (TextView) v.findViewById(R.id.text2);
        text3 = (TextView) v.findViewById(R.id.text3);
        text4 = (TextView) v.findViewById(R.id.text4);
        text5 = (TextView) v.findViewById(R.id.text5);
        text6 = (TextView) v.findViewById(R.id.text6);
        text7 = (TextView) v.findViewById(R.id.text7);
        text8 = (TextView) v.findViewById(R.id.text8);
        image1 = (SelectableRoundedImageView) v.findViewById(R.id.image1);
        main_scroll = (ScrollView) v.findViewById(R.id.main_scroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_package_detail, container, false);
        // The Picasso load, the program adapter and the color lookup below all use this context.
        context = getContext();
        find_view(view);

        text1.setText(this_data_list.title_fa);
        text2.setText(this_data_list.description);
        // Each pre-price is truncated to an int by intValue before formatting, then followed by
        // the currency word.
        text3.setText(PublicFunction.formatPrice(this_data_list.adult_pre_price.intValue()) + " ریال");
        text4.setText(PublicFunction.formatPrice(this_data_list.child_pre_price.intValue()) + " ریال");
        text5.setText(PublicFunction.formatPrice(this_data_list.inf_pre_price.intValue()) + " ریال");

        // Any exception while starting the logo load is swallowed, so a bad logo does not stop the
        // rest of the screen from being filled.
        try {
            Picasso.with(context).load(this_data_list.logo).error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(image1);
        } catch (Exception ignored) {
        }

        // The programs section is shown only when the package has at least one program; with an
        // empty list, GONE removes the whole area from the layout.
        if(this_data_list.programs.size()>0){
            area_programs.setVisibility(View.VISIBLE);
            ServiceProgramsAdapter Adapter = new ServiceProgramsAdapter();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recycler_view.setLayoutManager(mLayoutManager);
            Adapter.setDataList(context, this_data_list.programs);
            recycler_view.setAdapter(Adapter);
        }else{
            area_programs.setVisibility(View.GONE);
        }

        // The buffer is reset before each group so the adult, child and infant lines do not carry
        // each other's text.
        price_text="";
        try {
            // Builds an HTML line in which each entry is its bold formatted price followed by its
            // label, with a colored plus sign between entries but none after the last. For prices
            // "1000" and "500" with labels A and B, it yields bold 1000, A, a plus span, bold 500,
            // B. If a price fails to parse, the exception ends the loop, and the entries built so
            // far are still shown.
            for (int i = 0; i < this_data_list.adult_price.size(); i++) {
                price_text += "<b>" + PublicFunction.formatPrice(Integer.parseInt(this_data_list.adult_price.get(i).price)) + "</b> " + this_data_list.adult_price.get(i).label;

                if (i < this_data_list.adult_price.size() - 1) {
                    // The color resource value is written straight into the span's style
                    // attribute.
                    price_text += " <span style='color:" + context.getResources().getColor(R.color.color7) + "'>" + "+" + "</span> ";
                }
            }
        } catch (Exception ignored) {
        }
        text6.setText(Html.fromHtml(price_text));

        price_text="";
        try {
            // Same construction as the adult line, for the child prices.
            for (int i = 0; i < this_data_list.child_price.size(); i++) {
                price_text += "<b>" + PublicFunction.formatPrice(Integer.parseInt(this_data_list.child_price.get(i).price)) + "</b> " + this_data_list.child_price.get(i).label;

                if (i < this_data_list.child_price.size() - 1) {
                    price_text += " <span style='color:" + context.getResources().getColor(R.color.color7) + "'>" + "+" + "</span> ";
                }
            }
        } catch (Exception ignored) {
        }
        text7.setText(Html.fromHtml(price_text));

        price_text="";
        try {
            // Same construction again, for the infant prices.
            for (int i = 0; i < this_data_list.inf_price.size(); i++) {
                price_text += "<b>" + PublicFunction.formatPrice(Integer.parseInt(this_data_list.inf_price.get(i).price)) + "</b> " + this_data_list.inf_price.get(i).label;

                if (i < this_data_list.inf_price.size() - 1) {
                    price_text += " <span style='color:" + context.getResources().getColor(R.color.color7) + "'>" + "+" + "</span> ";
                }
            }
        } catch (Exception ignored) {
        }
        text8.setText(Html.fromHtml(price_text));

        // After the parent is told not to intercept, the event is handed to the scroll view itself
        // and reported as handled. This keeps the inner view scrolling while it sits inside an
        // outer scrolling container.
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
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
        // Does nothing beyond the superclass; all setup happens in onCreateView.
        super.onViewCreated(v, savedInstanceState);

    }




}
