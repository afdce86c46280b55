/*
 * Shows a bottom sheet that lists the numbers 0 to data_size - 1, each followed by suffix, and
 * highlights the selected one. Tapping a row sends the stored type and that number to the caller,
 * then closes the sheet. newInstance puts its arguments into static fields before the fragment
 * exists. onCreateView reads them to set the title and fill the adapter, and passes this fragment
 * as the adapter's callback so that a tap comes back through selectedItem here.
 */
package com.selrafen.common_context.view.option_selected_count;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;

public class OptionSelectedCountFragment extends BottomSheetDialogFragment implements MainPresenterInterface.OptionSelectedFragment {
    /**
     * Must be called before the fragment's view is created, because onCreateView reads these
     * static fields. They are shared by every instance, so whatever the latest newInstance call
     * stored is what any instance shows.
     */
    public static OptionSelectedCountFragment newInstance(MainPresenterInterface.OptionSelectedFragment view,
                                                     int type, String title, int data_size, String suffix, int selected) {
        views = view;
        OptionSelectedCountFragment.type = type;
        OptionSelectedCountFragment.data_size = data_size;
        OptionSelectedCountFragment.title = title;
        OptionSelectedCountFragment.suffix = suffix;
        OptionSelectedCountFragment.selected = selected;
        return new OptionSelectedCountFragment();
    }

    /**
     * The receiver of the final pick. Only newInstance sets it.
     */
    static MainPresenterInterface.OptionSelectedFragment views;
    static int data_size;
    static String suffix;
    static String title;
    static int type;
    static int selected;
    RecyclerView recycler_view;
    TextView text_title;
    ImageView close_icon;

    Context context;
    /**
     * Created along with the fragment but empty until onCreateView calls setDataList.
     */
    OptionSelectedcountAdapter list_adapter = new OptionSelectedcountAdapter();

    /**
     * Must run before any listener or text is set in onCreateView, since these fields stay null
     * until then.
     */
    public void find_view(View v) {
        recycler_view = v.findViewById(R.id.recycler_view);
        text_title = v.findViewById(R.id.text_title);
        close_icon = v.findViewById(R.id.close_icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_option_selected, container, false);
        context = getContext();

        find_view(v);

        // Closing this way dismisses the sheet without calling views.
        close_icon.setOnClickListener(o -> dismiss());

        text_title.setText(title);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));

        // The fragment itself is the callback, so a row tap goes through selectedItem below, which
        // can also dismiss the sheet, instead of going straight to views.
        list_adapter.setDataList(this, context, type, data_size, suffix, selected);
        recycler_view.setAdapter(list_adapter);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void selectedItem(int type, int number) {
        // Relays the pick first and then dismisses. The type is the one stored by newInstance and
        // sent back by the adapter.
        views.selectedItem(type, number);
        dismiss();
    }
}
