/*
 * Builds a settings screen where three buttons set the app language and eight rows toggle
 * notification categories, each stored under its own MySharedPreferences key. The host comes in
 * through the static newInstance factory and is kept in a static field shared by every instance,
 * so newInstance must run before the view is created. onCreateView only inflates the layout.
 * onViewCreated caches the context, binds views through find_view, restores each checkbox from
 * storage and attaches listeners that write changes straight back. It then tells the host to hide
 * its progress bar.
 */
package com.selrafen.tourgardan.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.my_class.PublicFunction;
import com.tourgardan.android.R;

public class SettingFragment extends Fragment {

    /**
     * Host callback set by newInstance. Because it is static, a later newInstance call replaces it
     * for every live instance, and both the click handlers and onViewCreated read it.
     */
    static MainPresenterInterface.MainMenuFragment this_views;

    /**
     * Tappable rows, one per notification category; a tap on a row flips the checkbox with the
     * same suffix.
     */
    LinearLayout area_tour, area_service, area_visa,
            area_train, area_bus, area_hotel, area_domestic_flight, area_international_flight;
    /**
     * Checkboxes that show the stored notification flags; each pairs with the row of the same
     * suffix.
     */
    CheckBox check_box_tour, check_box_service, check_box_visa,
            check_box_train, check_box_bus, check_box_hotel, check_box_domestic_flight, check_box_international_flight;
    Button button, button1, button2;

    Context context;


    /**
     * Stores the host in the static field rather than in fragment arguments, then returns a fresh
     * fragment with no arguments.
     */
    public static SettingFragment newInstance(MainPresenterInterface.MainMenuFragment this_view) {
        this_views = this_view;
        return new SettingFragment();
    }

    /**
     * Must run on the inflated fragment_setting view before any listener or setChecked call in
     * onViewCreated, since those use the fields assigned here.
     */
    public void find_view(View view) {

        button = (Button)view.findViewById(R.id.button);
        button1 = (Button)view.findViewById(R.id.button1);
        button2 = (Button)view.findViewById(R.id.button2);

        area_tour = (LinearLayout)view.findViewById(R.id.area_tour);
        area_service = (LinearLayout)view.findViewById(R.id.area_service);
        area_visa = (LinearLayout)view.findViewById(R.id.area_visa);
        area_train = (LinearLayout)view.findViewById(R.id.area_train);
        area_bus = (LinearLayout)view.findViewById(R.id.area_bus);
        area_hotel = (LinearLayout)view.findViewById(R.id.area_hotel);
        area_domestic_flight = (LinearLayout)view.findViewById(R.id.area_domestic_flight);
        area_international_flight = (LinearLayout)view.findViewById(R.id.area_international_flight);

        check_box_tour = (CheckBox)view.findViewById(R.id.check_box_tour);
        check_box_service = (CheckBox)view.findViewById(R.id.check_box_service);
        check_box_visa = (CheckBox)view.findViewById(R.id.check_box_visa);
        check_box_train = (CheckBox)view.findViewById(R.id.check_box_train);
        check_box_bus = (CheckBox)view.findViewById(R.id.check_box_bus);
        check_box_hotel = (CheckBox)view.findViewById(R.id.check_box_hotel);
        check_box_domestic_flight = (CheckBox)view.findViewById(R.id.check_box_domestic_flight);
        check_box_international_flight = (CheckBox)view.findViewById(R.id.check_box_international_flight);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field so the click lambdas below can reach preferences after this method
        // returns.
        context=getContext();

        find_view(view);

        // Each language button writes its code (fa, en or ar) under LANGUAGE, reads it back to
        // apply the locale, then asks the host to refresh. The default in the read never takes
        // effect, because the key was just written.
        button.setOnClickListener(view1 -> {
            MySharedPreferences.put(context, "LANGUAGE","fa");
            Context context = this.context;
            PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE","fa"));
            this_views.changeSetting();
        });

        button1.setOnClickListener(view1 -> {
            MySharedPreferences.put(context, "LANGUAGE","en");
            Context context = this.context;
            PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE","en"));
            this_views.changeSetting();
        });

        button2.setOnClickListener(view1 -> {
            MySharedPreferences.put(context, "LANGUAGE","ar");
            Context context = this.context;
            PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE","ar"));
            this_views.changeSetting();
        });

        // Absent keys default to true, so on first launch every category shows as enabled. The
        // hotel box uses the ALLOW_NOTIFICATION_DOMESTIC_HOTEL key.
        check_box_tour.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_TOUR",true));
        check_box_service.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_SERVICE",true));
        check_box_visa.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_VISA",true));
        check_box_train.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_TRAIN",true));
        check_box_bus.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_BUS",true));
        check_box_hotel.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_DOMESTIC_HOTEL",true));
        check_box_domestic_flight.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_DOMESTIC_FLIGHT",true));
        check_box_international_flight.setChecked(MySharedPreferences.get(context, "ALLOW_NOTIFICATION_INTERNATIONAL_FLIGHT",true));

        // Toggles first, then saves the new state. For example, a checked tour box becomes
        // unchecked and false is stored under ALLOW_NOTIFICATION_TOUR; the other seven rows follow
        // the same order.
        area_tour.setOnClickListener(view1 -> {
            check_box_tour.setChecked(!check_box_tour.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_TOUR",check_box_tour.isChecked());
        });

        area_service.setOnClickListener(view1 -> {
            check_box_service.setChecked(!check_box_service.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_SERVICE",check_box_service.isChecked());
        });

        area_visa.setOnClickListener(view1 -> {
            check_box_visa.setChecked(!check_box_visa.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_VISA",check_box_visa.isChecked());
        });

        area_train.setOnClickListener(view1 -> {
            check_box_train.setChecked(!check_box_train.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_TRAIN",check_box_train.isChecked());
        });

        area_bus.setOnClickListener(view1 -> {
            check_box_bus.setChecked(!check_box_bus.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_BUS",check_box_bus.isChecked());
        });

        area_hotel.setOnClickListener(view1 -> {
            check_box_hotel.setChecked(!check_box_hotel.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_DOMESTIC_HOTEL",check_box_hotel.isChecked());
        });

        area_domestic_flight.setOnClickListener(view1 -> {
            check_box_domestic_flight.setChecked(!check_box_domestic_flight.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_DOMESTIC_FLIGHT",check_box_domestic_flight.isChecked());
        });

        area_international_flight.setOnClickListener(view1 -> {
            check_box_international_flight.setChecked(!check_box_international_flight.isChecked());
            MySharedPreferences.put(context, "ALLOW_NOTIFICATION_INTERNATIONAL_FLIGHT",check_box_international_flight.isChecked());
        });

        // Runs after all views are bound and restored, so the host drops its progress bar only
        // once the screen is usable.
        this_views.showProgressBar(false);

    }
}
