/*
 * Shows a service package's Persian title together with a phone number read from preferences, and
 * dials that number when it is tapped. The close icon asks the page view, held statically from
 * newInstance, to switch to page 2. setData is the only way data reaches this fragment, and it
 * needs the views from onCreateView to be in place first.
 */
package com.selrafen.service_context.view._10_reserve;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

public class ServiceShowInfoFragment extends Fragment {
    ImageView close_icon;
    Context context;
    /**
     * Written by newInstance and shared by all instances, so it always points to the page view
     * that was passed last.
     */
    static ServiceInterface.MainPageFragment this_view;
    TextView text1, text2, text3, text4;

    public static ServiceShowInfoFragment newInstance(ServiceInterface.MainPageFragment this_view) {
        ServiceShowInfoFragment.this_view = this_view;
        return new ServiceShowInfoFragment();
    }

    public void find_view(View view) {
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        close_icon = view.findViewById(R.id.close_icon);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_show_info, container, false);
        context = getContext();
        find_view(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must be called after onCreateView, since text1, text3 and close_icon come from find_view.
     * TELL is read once for display and again on each tap, so the number dialled is the one in
     * preferences at tap time, and an empty string if none is stored.
     */
    public void setData(ServicePackage sp) {
        text1.setText(sp.title_fa);

        text3.setText(MySharedPreferences.get(context, "TELL", ""));
        text3.setOnClickListener(view -> PublicFunction.Call_Dial(context, MySharedPreferences.get(context, "TELL", ""), 0));

        // Page 2 is the page the host switches to when this info view is closed.
        close_icon.setOnClickListener(view -> this_view.onPageChanged(2));
    }
}
