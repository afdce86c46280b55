/*
 * Bottom sheet that lists hotel rules and can be closed with an icon. newInstance stores the given
 * list in a static field and returns a new fragment. onCreateView then inflates the layout, finds
 * the views and hands that static list to a fresh HotelRulesAdapter inside a vertical
 * LinearLayoutManager. The sheet therefore shows whatever list was passed to the most recent
 * newInstance call.
 */
package com.selrafen.hotel_context.view._4_passenger_info.rules_info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.models.hotel.detail.HotelRules;
import com.selrafen.hotel_context.R;

import java.util.List;

public class HotelRulesFragment extends BottomSheetDialogFragment {

    ImageView close_icon;
    Context context;
    /**
     * Static, so every instance shares it: it is set by newInstance before the fragment exists and
     * read when the view is built.
     */
    static List<HotelRules> this_data_list;
    RecyclerView recycler_view;

    public static HotelRulesFragment newInstance(List<HotelRules> data_list) {
        this_data_list=data_list;
        return new HotelRulesFragment();
    }

    /**
     * Must run before the listener and adapter are attached, since both use the fields it fills.
     */
    public void find_view(View view){


        close_icon=view.findViewById(R.id.close_icon);
        recycler_view=view.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_hotel_rules, container, false);
        context=getContext();
        find_view(view);

        close_icon.setOnClickListener(v->{
            dismiss();
        });

        HotelRulesAdapter adapter=new HotelRulesAdapter();
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The data is set before the adapter is attached; a null list simply shows no rows because
        // the adapter counts zero items.
        adapter.setDataList(context,this_data_list);
        recycler_view.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
