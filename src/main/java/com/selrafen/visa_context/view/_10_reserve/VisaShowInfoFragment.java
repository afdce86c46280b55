/*
 * Shows a visa package info panel. onCreateView inflates and binds the views, then setData fills
 * in the package title and a phone number read from preferences. Tapping the number dials it, and
 * the close icon asks the page view to switch to page 2. setData uses the bound views, so it only
 * works after the view has been created.
 */
package com.selrafen.visa_context.view._10_reserve;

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

import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

public class VisaShowInfoFragment extends Fragment {

    /**
     * Static and set only in newInstance, so every instance uses the most recently passed page
     * view.
     */
    static VisaInterface.MainPageFragment this_view;
    Context context;

    LinearLayout close_icon;
    TextView text1,text2,text3,text4;

    public static VisaShowInfoFragment newInstance(
            VisaInterface.MainPageFragment views
    ) {
        this_view = views;
        return new VisaShowInfoFragment();
    }

    public void find_view(View v){
        text1 = v.findViewById(R.id.text1);
        text2 = v.findViewById(R.id.text2);
        text3 = v.findViewById(R.id.text3);
        text4 = v.findViewById(R.id.text4);
        close_icon = v.findViewById(R.id.close_icon);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_visa_show_info, container, false);
        this.context = getContext();
        find_view(v);

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * vp must be non-null; its title goes to the first text view.
     */
    public void setData(VisaPackage vp){
        text1.setText(vp.title);
        // Empty default when "TELL" is not stored; the click listener reads the key again at tap
        // time and dials whatever value is stored then.
        text3.setText(MySharedPreferences.get(context,"TELL",""));
        text3.setOnClickListener(v-> PublicFunction.Call_Dial(this.context,MySharedPreferences.get(context,"TELL",""),0));
        // Page 2 is the value this panel passes to onPageChanged to close itself.
        close_icon.setOnClickListener(v-> this_view.onPageChanged(2));
    }
}
