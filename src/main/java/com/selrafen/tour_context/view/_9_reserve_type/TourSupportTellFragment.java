/*
 * Shows a summary of a tour reservation: its id, total price, cities, package dates and the first
 * passenger's name. newInstance stores the page callback in a static field, and onCreateView
 * inflates the layout and binds the views. setData must run after the views are bound; it fills
 * them from the nested reservation params and makes the close icon switch the host to page 1.
 */
package com.selrafen.tour_context.view._9_reserve_type;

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
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

public class TourSupportTellFragment extends Fragment{
    static TourInterface.MainPageFragment this_view;
    Context context;



    TextView text1,text2,text3,text5,text12,text13,text15;
    LinearLayout close_icon;
    /**
     * The callback is static, so a later call replaces it for every instance.
     */
    public static TourSupportTellFragment newInstance(TourInterface.MainPageFragment _this_view) {
        this_view=_this_view;
        return new TourSupportTellFragment();
    }
    public void find_view(View parent_view){
        text1=parent_view.findViewById(R.id.text1);
        text2=parent_view.findViewById(R.id.text2);
        text3=parent_view.findViewById(R.id.text3);
        text5=parent_view.findViewById(R.id.text5);
        text12=parent_view.findViewById(R.id.text12);
        text13=parent_view.findViewById(R.id.text13);
        text15=parent_view.findViewById(R.id.text15);
        close_icon=parent_view.findViewById(R.id.close_icon);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View parent_view = inflater.inflate(R.layout.fragment_tour_support_tell, parent, false);
        context=getContext();

        find_view(parent_view);

        return parent_view;
    }

    @SuppressLint( "ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Reads through params.listdid.tour and params.listdid.packages, so a null at any of those
     * levels makes this throw before all views are filled.
     */
    public void setData(RegisterResponseData data){

        text3.setText(data.params.listdid.tour.dest_city);
        text5.setText(data.params.listdid.tour.source_city);
        // Concatenating with an empty string turns the id into text, so setText gets a
        // CharSequence and not an int that would be read as a resource id.
        text1.setText(""+data.id);
        // totalPrice is reduced to an int with intValue before formatting, which drops any
        // fractional part.
        text2.setText(PublicFunction.formatPrice(data.totalPrice.intValue())+" "+getString(R.string.rial));
        text12.setText(data.params.listdid.packages.from_dateP);
        text13.setText(data.params.listdid.packages.to_dateP);
        // FirstName and LastName are parallel lists, and index 0 of each is paired as the
        // displayed passenger.
        text15.setText(data.params.FirstName.get(0)+" "+data.params.LastName.get(0));

        // Unlike the ticket screen, this closes without any confirmation and goes to page 1.
        close_icon.setOnClickListener(v->{
                    this_view.onPageChanged(1);
        });

    }


}
