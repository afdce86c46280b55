/*
 * Shows one visa's image, destination name and starting price inside a scrollable layout.
 * newInstance stores the visa in a static field before creating the fragment, and onCreateView
 * reads that field when it builds the view. newInstance must therefore run before the view is
 * inflated. find_view binds the widgets that onCreateView then fills.
 */
package com.selrafen.visa_context.view._1_ticket_list.more_info.visa_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.visa_context.R;
import com.squareup.picasso.Picasso;

public class VisaInfoFragment extends Fragment {

    Context context;
    /**
     * Static, so every instance of this fragment shares it, and the latest newInstance call
     * decides what any instance shows next.
     */
    static Visa this_data;
    ImageView image1;

    TextView text1,text2;

    ScrollView main_scroll;

    public static VisaInfoFragment newInstance(Visa this_data) {
        VisaInfoFragment.this_data=this_data;
        return new VisaInfoFragment();
    }

    public void find_view(View v){

        text1 = v.findViewById(R.id.text1);
        text2 = v.findViewById(R.id.text2);
        image1 = (ImageView) v.findViewById(R.id.image1);

        main_scroll = v.findViewById(R.id.main_scroll);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_visa_info, container, false);
        context = getContext();

        find_view(v);

        // Picasso shows the preloader image while loading and the error image if the URL cannot be
        // loaded.
        Picasso.with(context).load(this_data.image)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(image1);

        text1.setText(this_data.destination_name);
        // The minimum price is formatted by PublicFunction.formatPrice and placed between a fixed
        // prefix and a currency suffix.
        text2.setText("شروع قیمت از : "+PublicFunction.formatPrice(
                this_data.min_price)+" ریال");

        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent is told not to intercept this gesture, so the scroll view keeps
                // scrolling inside another scrolling container. The event then goes to the scroll
                // view's own handler, and returning true marks it as consumed.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent( event );
                return true;
            }
        });

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }



}
