/*
 * Builds the main menu grid of travel services and forwards the id of a tapped entry to the
 * hosting view. newInstance stores the host in a static field that onViewCreated and selectedItem
 * use later, so it must run before the view is created. Each entry is added only when
 * PublicFunction.allowAccessToPage allows its page id. The order of the checks sets the grid
 * order. The fragment then hands the list to MainMenuAdapter with itself as the click listener.
 */
package com.selrafen.tourgardan.view.main_menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.RtlGridLayoutManager;
import com.selrafen.common_context.components.banner.CustomBanner;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.BottomMenu;
import com.selrafen.common_context.my_class.PublicFunction;
import com.tourgardan.android.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends Fragment implements MainPresenterInterface.RecyclerView {

    /**
     * Static, so all instances share the host set by the most recent newInstance call.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    RecyclerView recycler_view;
    CustomBanner custom_banner;
    MainMenuAdapter list_menu = new MainMenuAdapter();
    List<BottomMenu> data_list = new ArrayList<>();

    Context context;


    public static MainMenuFragment newInstance(MainPresenterInterface.MainMenuFragment view) {
        main_view = view;
        return new MainMenuFragment();
    }

    //region Find View
    public void find_view(View view) {
        // Must run before the banner and the grid are used below.
        recycler_view = view.findViewById(R.id.recycler_view);
        custom_banner = view.findViewById(R.id.custom_banner);
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();

        //--------------------------------
        //create view
        find_view(view);

        //--------------------------------
        //custom banner
        custom_banner.setData(main_view);

        //--------------------------------
        //Set Trip
        if (PublicFunction.allowAccessToPage(context, 6)) {
            // Each entry's id equals the page id checked just above, and that id is what
            // selectedItem passes to changeFragment; tapping this entry sends 6.
            final BottomMenu data = new BottomMenu();
            data.id = 6;
            data.name = "تور";
            data.image = R.drawable.ic_016_trip_4;
            data_list.add(data);
        }

        //--------------------------------
        //Set Hotel
        if (PublicFunction.allowAccessToPage(context, 3)) {
            final BottomMenu data = new BottomMenu();
            data.id = 3;
            data.name = "هتل";
            data.image = R.drawable.ic_trip_5;
            data_list.add(data);
        }

        //--------------------------------
        //Set Domestic Flight
        if (PublicFunction.allowAccessToPage(context, 4)) {
            final BottomMenu data = new BottomMenu();
            data.id = 4;
            data.name = "پرواز داخلی";
            data.image = R.drawable.ic_011_plane_1;
            data_list.add(data);
        }

        //--------------------------------
        //Set International Flight
        if (PublicFunction.allowAccessToPage(context, 5)) {
            final BottomMenu data = new BottomMenu();
            data.id = 5;
            data.name = "پرواز خارجی";
            data.image = R.drawable.ic_travelling;
            data_list.add(data);
        }

        //--------------------------------
        //Set bus list
        if (PublicFunction.allowAccessToPage(context, 1)) {
            final BottomMenu data = new BottomMenu();
            data.id = 1;
            data.name = "اتوبوس";
            data.image = R.drawable.ic_026_school_bus;
            data_list.add(data);
        }

        //--------------------------------
        //Set Services
        if (PublicFunction.allowAccessToPage(context, 14)) {
            final BottomMenu data = new BottomMenu();
            data.id = 14;
            data.name = "خدمات";
            data.image = R.drawable.ic_038_board_games;
            data_list.add(data);
        }

        //--------------------------------
        //Set Domestic Train List
        if (PublicFunction.allowAccessToPage(context, 2)) {
            final BottomMenu data = new BottomMenu();
            data.id = 2;
            data.name = "بلیط قطار";
            data.image = R.drawable.ic_020_train;
            data_list.add(data);
        }

        //--------------------------------
        //Set Visa
        if (PublicFunction.allowAccessToPage(context, 15)) {
            final BottomMenu data = new BottomMenu();
            data.id = 15;
            data.name = "ویزا";
            data.image = R.drawable.ic_036_passport;
            data_list.add(data);
        }

        // Two columns, which matches the adapter's even and odd padding.
        recycler_view.setLayoutManager(new RtlGridLayoutManager(context, 2));
        // Passes this fragment as the adapter's click listener, so taps arrive in selectedItem.
        list_menu.setDataList(this, context, data_list);
        recycler_view.setAdapter(list_menu);
        // Hides the host's progress bar once the menu is ready.
        main_view.showProgressBar(false);

    }

    @Override
    public void selectedItem(int position) {
        // The position indexes the same filtered list given to the adapter, so it must be mapped
        // to an id: if hotel is denied, position 1 holds domestic flight with id 4.
        main_view.changeFragment(data_list.get(position).id, null);
    }


}
