/*
 * Bottom sheet picker for a list of strings supplied by the caller. newInstance stores the
 * presenter, type, title, list, suffix and selected position in static fields. onCreateView reads
 * those fields to fill the title and an OptionSelectedAdapter, so newInstance must run first. The
 * fragment is the adapter's callback: selectedItem passes the type and chosen position on to the
 * presenter and dismisses. Unlike OptionSelectCountFragment, the caller's suffix goes to the
 * adapter, which appends it to each row.
 */
package com.selrafen.common_context.view.option_selected;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;

public class OptionSelectedFragment extends BottomSheetDialogFragment implements MainPresenterInterface.OptionSelectedFragment {
    Context context;
    RecyclerView recycler_view;
    ImageView close_icon;
    OptionSelectedAdapter list_adapter = new OptionSelectedAdapter();

    /**
     * Static, so every instance shows whatever the most recent newInstance call stored.
     */
    static MainPresenterInterface.OptionSelectedFragment this_views;
    static int this_type,this_selected;
    static String[] this_data_list;
    static String this_title,this_suffix;
    TextView text_title;





    /**
     * selected_item is a 0-based position to highlight, or -1 for none.
     */
    public static OptionSelectedFragment newInstance(MainPresenterInterface.OptionSelectedFragment views, int type, String title, String[] data_list, String suffix, int selected_item) {
        this_views = views;
        this_type = type;
        this_data_list = data_list;
        this_title = title;
        this_suffix = suffix;
        this_selected = selected_item;
        return new OptionSelectedFragment();
    }

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        text_title = view.findViewById(R.id.text_title);
        close_icon = view.findViewById(R.id.close_icon);
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_option_selected, container, false);
        context = getContext();

        find_view(view);

        close_icon.setOnClickListener(view1 -> {
            dismiss();
        });



        text_title.setText(this_title);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The fragment itself is passed as the callback, so row taps come back to selectedItem
        // below.
        list_adapter.setDataList(this,context,this_type, this_data_list, this_suffix,this_selected);
        recycler_view.setAdapter(list_adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void selectedItem(int type, int position) {
        this_views.selectedItem(type, position);
        dismiss();
    }
}
