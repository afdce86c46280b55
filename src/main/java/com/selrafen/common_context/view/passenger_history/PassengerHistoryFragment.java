/*
 * Shows the passenger history list in a bottom sheet and passes the chosen row back to the caller.
 * newInstance stores the caller's listener and list in static fields. onCreateView later gives
 * these to the adapter, with this fragment set as the adapter's listener. A row tap goes from the
 * adapter to selectedItem here, which forwards the same type and position to the stored caller and
 * then closes the sheet.
 */
package com.selrafen.common_context.view.passenger_history;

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
import com.selrafen.common_context.models.passenger.PassengerInformation;

import java.util.List;

public class PassengerHistoryFragment extends BottomSheetDialogFragment implements MainPresenterInterface.OptionSelectedFragment {

    Context context;
    ImageView close_icon;
    TextView btn_filter_done;
    RecyclerView recycler_view;
    PassengerHistoryAdapter list_adapter = new PassengerHistoryAdapter();
    /**
     * Static, so a later newInstance call replaces the list and listener for any instance whose
     * view is created afterwards, including one the system rebuilds.
     */
    static List<PassengerInformation> this_data_list;
    static MainPresenterInterface.OptionSelectedFragment this_views;

    public static PassengerHistoryFragment newInstance(MainPresenterInterface.OptionSelectedFragment views, List<PassengerInformation> data_list) {
        this_views = views;
        this_data_list = data_list;
        return new PassengerHistoryFragment();
    }

    /**
     * Must run before onCreateView attaches the listeners and adapter, because these fields are
     * null until it does.
     */
    public void find_view(View view) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        close_icon = (ImageView) view.findViewById(R.id.close_icon);
        btn_filter_done = (TextView) view.findViewById(R.id.btn_filter_done);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_history, container, false);
        context = getContext();
        find_view(view);

        close_icon.setOnClickListener(v -> {
            dismiss();
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // Passing this routes row taps to selectedItem below instead of straight to the caller.
        list_adapter.setDataList(this, context, this_data_list);
        recycler_view.setAdapter(list_adapter);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void selectedItem(int type, int position) {
        this_views.selectedItem(type, position);
        // The caller receives the choice first, and only then is the sheet dismissed.
        dismiss();
    }
}
