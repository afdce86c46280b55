/*
 * Bottom sheet that shows the filter groups through FilterOptionAdapter and hands them back to the
 * presenter. newInstance stores the presenter and the group list in static fields, and
 * onCreateView reads them. So newInstance must run before the view is created, and a later
 * newInstance call replaces what every instance uses. All edits are made directly on that one
 * list. Done passes the list to filterList and dismisses; the close icon only dismisses, with the
 * list already edited in place.
 */
package com.selrafen.common_context.view.filter_option;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;

import java.util.List;

public class FilterOptionFragment extends BottomSheetDialogFragment {
    Context context;
    RecyclerView recycler_view;
    ImageView close_icon;
    FilterOptionAdapter list_adapter = new FilterOptionAdapter();

    /**
     * Static, so shared across all instances of this fragment rather than saved in arguments.
     */
    static MainPresenterInterface.FilterOptionFragment this_views;
    static List<FilterGroup> this_filter_option;
    TextView btn_filter_done;
    LinearLayout btn_filter_check,btn_filter_uncheck;

    /**
     * Stores both values statically, then returns a fresh fragment that reads them in
     * onCreateView.
     */
    public static FilterOptionFragment newInstance(MainPresenterInterface.FilterOptionFragment views, List<FilterGroup> filter_option) {
        this_views = views;
        this_filter_option = filter_option;
        return new FilterOptionFragment();
    }

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        close_icon = view.findViewById(R.id.close_icon);
        btn_filter_done = view.findViewById(R.id.btn_filter_done);
        btn_filter_check = view.findViewById(R.id.btn_filter_check);
        btn_filter_uncheck = view.findViewById(R.id.btn_filter_uncheck);
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_filter_option, container, false);
        context = getContext();

        find_view(view);

        close_icon.setOnClickListener(view1 -> {
            dismiss();
        });
        // Reports the same list object the adapters have been mutating, with the current checked,
        // model and show_children flags.
        btn_filter_done.setOnClickListener(view1 -> {
            this_views.filterList(this_filter_option);
            dismiss();
        });
        btn_filter_check.setOnClickListener(view1 -> {
            selectOption(true);
        });
        btn_filter_uncheck.setOnClickListener(view1 -> {
            selectOption(false);
        });

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context, this_filter_option);
        recycler_view.setAdapter(list_adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Sets every child in every group to pick, leaving each group's own checked flag as it was. It
     * then reloads the outer adapter, which rebinds each row and so rebuilds its nested child
     * adapter, making the child checkboxes redraw.
     */
    private void selectOption(boolean pick) {
        for (FilterGroup filterGroup : this_filter_option) {
            for (FilterList filterList : filterGroup.children) {
                filterList.model = pick;
            }
        }
        list_adapter.setDataList(context, this_filter_option);
    }
}
