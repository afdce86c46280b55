/*
 * Bottom sheet that offers a range of counts as choices. It builds one label per whole number from
 * start to end, each followed by the suffix. One count can optionally be swapped for a fixed
 * placeholder label. The list is shown with OptionSelectedAdapter. The fragment is its own
 * selection callback: the adapter reports type and row position, which selectedItem forwards to
 * the presenter before dismissing. A position, not the count, is reported, so the caller adds
 * start_count back; with start 2, position 3 means 5.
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

public class OptionSelectCountFragment extends BottomSheetDialogFragment implements MainPresenterInterface.OptionSelectedFragment {
    Context context;
    RecyclerView recycler_view;
    ImageView close_icon;
    OptionSelectedAdapter list_adapter = new OptionSelectedAdapter();

    static MainPresenterInterface.OptionSelectedFragment this_views;
    /**
     * this_selected is a row position in the built list, not a count. It is compared with the
     * adapter position to choose the highlighted row.
     */
    static int this_type, this_start_count, this_end_count, this_selected;
    static String this_title, this_suffix;
    TextView text_title;
    int size_list = 0;
    static boolean this_please_select = false;
    static int this_please_select_count = 0;
    /**
     * The array of labels is static and rebuilt on each onCreateView.
     */
    static String[] this_data_list;

    public static OptionSelectCountFragment newInstance(MainPresenterInterface.OptionSelectedFragment views, int type, String title, int start_count, int end_count, String suffix, int selected_item, boolean please_select, int please_select_count) {
        this_views = views;
        this_type = type;
        this_start_count = start_count;
        this_end_count = end_count;
        this_please_select = please_select;
        this_please_select_count = please_select_count;
        this_title = title;
        this_suffix = suffix;
        this_selected = selected_item;
        return new OptionSelectCountFragment();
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

        // Start 1 and end 5 give 5 rows. If end is below start, for example start 5 and end 3, the
        // result -1 is raised to 1 so the array is not empty. The loop then runs no times and that
        // one slot stays null.
        size_list = this_end_count - this_start_count + 1;
        if (size_list <= 0) {
            size_list = 1;
        }
        this_data_list = new String[size_list];

        // Build one entry per count; the optional placeholder entry replaces the matching count
        int index = 0;
        for (int i = this_start_count; i <= this_end_count; i++) {
            if (this_please_select && i == this_please_select_count) {
                // index counts from 0 apart from i, so row 0 is always start_count. For example,
                // start 0, end 3, please_select true and count 0 give the placeholder, then 1, 2
                // and 3 with the suffix.
                this_data_list[index] = "انتخاب کنید";
            } else {
                this_data_list[index] = i + " " + this_suffix;
            }
            index++;
        }


        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The suffix is already in each label, so an empty suffix is passed. The adapter still
        // adds a space, so each row ends with a trailing space.
        list_adapter.setDataList(this, context, this_type, this_data_list, "", this_selected);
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
