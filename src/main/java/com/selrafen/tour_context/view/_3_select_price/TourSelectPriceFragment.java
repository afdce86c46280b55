/*
 * Builds the price-selection step for one package and price entry of a Tour, chosen by
 * package_position and price_position. It shows the dates, the hotel list and the sub-price
 * options. Tapping an option opens a count dialog, and the dialog's result comes back through
 * selectedItem, which stores the count on the PackageSubPrice item, recomputes the total and
 * rebinds the rows. On confirm it needs at least one option with a count above zero. It then
 * builds the passenger list and hands it to the main-page callback stored by newInstance. setData
 * must be called after onCreateView, because setDataForm writes into views found there.
 */
package com.selrafen.tour_context.view._3_select_price;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.tour.detail.PackageSubPrice;
import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.models.tour.passenger.TourPassenger;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.option_selected_count.OptionSelectedCountFragment;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.ArrayList;
import java.util.List;

public class TourSelectPriceFragment extends Fragment implements MainPresenterInterface.OptionSelectedFragment, TourInterface.TourSelectPriceFragment {
    Context context;


    RecyclerView recycler_hotel_list, recycler_sub_price_list;
    HotelPriceListAdapter hotel_list_adapter = new HotelPriceListAdapter();
    SubPriceListAdapter sub_price_list_adapter = new SubPriceListAdapter();

    TextView from_date, to_date, sum_price;

    Button confirm_button;

    /**
     * id_2 and searchid are only stored here and passed on unchanged to changePassengerInfo.
     */
    String id_2;
    Integer searchid;
    Tour data;
    /**
     * Index into data.packages; every lookup of dates, hotels and sub-prices goes through it.
     */
    int package_position;
    /**
     * Index into the chosen package's price list, used together with package_position.
     */
    int price_position;

    /**
     * Static, so the callbacks set by the last newInstance call are the ones every instance uses.
     */
    static TourInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    public static TourSelectPriceFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, TourInterface.MainPageFragment view) {
        this_view = view;
        this_main_view = main_view;
        return new TourSelectPriceFragment();
    }

    public void find_view(View view){
        from_date = view.findViewById(R.id.from_date);
        to_date = view.findViewById(R.id.to_date);
        sum_price = view.findViewById(R.id.sum_price);
        recycler_hotel_list = view.findViewById(R.id.recycler_hotel_list);
        recycler_sub_price_list = view.findViewById(R.id.recycler_sub_price_list);
        confirm_button = view.findViewById(R.id.confirm_button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        /*Set Fragment Layout*/
        View view = inflater.inflate(R.layout.fragment_select_price, container, false);
        context = getContext();
        find_view(view);


        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * All fields are stored before setDataForm runs, because it reads each of them.
     */
    public void setData(String id_2, Integer searchid, int package_position, int price_position, Tour data) {
        this.id_2 = id_2;
        this.searchid = searchid;
        this.package_position = package_position;
        this.price_position = price_position;
        this.data = data;
        setDataForm();
    }

    /**
     * Redraws from the stored Tour. The chosen counts survive because they live on the sub_price
     * items, not in the adapters.
     */
    public void refreshPage(){
        setDataForm();
    }

    /**
     * Each call sets the layout managers and adapters again and replaces the confirm listener, so
     * calling it more than once does not stack listeners.
     */
    private void setDataForm(){
        from_date.setText(data.packages.get(package_position).from_date);
        to_date.setText(data.packages.get(package_position).to_date);

        recycler_hotel_list.setLayoutManager(new LinearLayoutManager(context));
        hotel_list_adapter.setDataList(context, data.packages.get(package_position).price.get(price_position).hotel_price);
        recycler_hotel_list.setAdapter(hotel_list_adapter);

        recycler_sub_price_list.setLayoutManager(new GridLayoutManager(context, 1));
        sub_price_list_adapter.setDataList(this, context, data.packages.get(package_position).price.get(price_position).sub_price);
        recycler_sub_price_list.setAdapter(sub_price_list_adapter);

        confirm_button.setOnClickListener(v -> {
            // Counts how many options have any selection, not how many people were chosen.
            int sum_select_items = 0;

            for (PackageSubPrice item : data.packages.get(package_position).price.get(price_position).sub_price) {
                if (item.my_count_selected > 0) {
                    sum_select_items++;
                }
            }

            // With nothing selected, a warning dialog appears and the flow stops. The empty done
            // and cancel bodies only close the dialog.
            if (sum_select_items == 0) {
                /* create show dialog object */
                ShowCustomDialog dialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                };

                /* show error dialog */
                dialog.setTitle(getString(R.string.warning)).
                        setMessage(getString(R.string.number_of_reservations)).setDialogShow().show();
            } else {
                // Moves on to the passenger step with the package id, the service and the
                // passengers built from the current counts.
                this_view.changePassengerInfo(id_2, searchid, data.packages.get(package_position).package_id,
                        data.packages.get(package_position).service, initPassenger());
            }

        });

        // Shows the total as soon as the form is drawn, before any change.
        calcSelectRoom();
    }

    /**
     * Builds one TourPassenger for each selected unit across all sub-price items. Each one gets a
     * list of PassengerInformation entries sized by the item's type. For example, an item with
     * count 2 and type 3 gives two TourPassenger entries with three passengers each. show_detail
     * is set only on the first entry of the whole list, because the position counter runs across
     * all items.
     */
    private List<TourPassenger> initPassenger(){
        List<TourPassenger> list = new ArrayList<>();
        int position = 0;
        for (PackageSubPrice item : data.packages.get(package_position).price.get(price_position).sub_price) {
            if (item.my_count_selected > 0) {
                for (int i = 0; i < item.my_count_selected; i++) {
                    TourPassenger model = new TourPassenger();
                    model.price_title = item.title;
                    model.packagePriceId = item.price_id;
                    model.subPriceId = item.id;
                    if (position == 0)
                        model.show_detail = true;
                    position++;

                    List<PassengerInformation> temp = new ArrayList<>();
                    // A type from 1 to 7 means that many passengers per unit. Any other value
                    // gives one passenger.
                    if (Integer.valueOf(item.type) > 0 && Integer.valueOf(item.type) < 8) {

                        for (int j = 0; j < Integer.valueOf(item.type); j++) {
                            PassengerInformation model_2 = new PassengerInformation();
                            // The birth and passport-expiry dates start at the current formatted
                            // date, to be edited in the next step.
                            model_2.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                            model_2.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                            model_2.pType = Integer.valueOf(item.price_type);
                            temp.add(model_2);
                        }

                    } else {

                        PassengerInformation model_2 = new PassengerInformation();
                        model_2.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                        model_2.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                        model_2.pType = Integer.valueOf(item.price_type);
                        temp.add(model_2);

                    }
                    model.passengers = temp;

                    list.add(model);
                }
            }
        }
        return list;
    }

    @Override
    public void selectCount(int position) {
        PackageSubPrice tempModel = data.packages.get(package_position).price.get(price_position).sub_price.get(position);

        // The remaining capacity is capacity minus fill_capacity, e.g. 10 - 7 = 3 is the highest
        // count the dialog offers; its rows run from 0, so it gets capacity + 1 of them.
        int capacity = Integer.valueOf(tempModel.capacity) -
                Integer.valueOf(tempModel.fill_capacity);

        // The current count is passed along so the dialog opens with it already chosen.
        int select_position = tempModel.my_count_selected;

        // The fragment itself is the listener, and the row position is passed so selectedItem can
        // find the same item.
        OptionSelectedCountFragment dialog = OptionSelectedCountFragment.newInstance(
                this, position, tempModel.title, capacity + 1, getString(R.string.person), select_position);
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @Override
    public void selectedItem(int position, int selectedItem) {
        // Writes the chosen count onto the model, which is also what confirm and initPassenger
        // read.
        data.packages.get(package_position).price.get(price_position).sub_price.get(position).my_count_selected = selectedItem;
        // The total is recomputed before the rows are rebound so both show the new count.
        calcSelectRoom();
        // Rebinding refreshes the count badge and the highlight of the changed row.
        sub_price_list_adapter.setDataList(this, context, data.packages.get(package_position).price.get(price_position).sub_price);
    }

    /**
     * Sums pre_price times the count, and also times the type when the type is from 1 to 7. For
     * example, count 2, type 3 and pre_price 1,000,000 add 6,000,000, while count 2 with type 0
     * adds 2,000,000.
     */
    private void calcSelectRoom() {
        long sum_price_int = 0;

        for (PackageSubPrice item : data.packages.get(package_position).price.get(price_position).sub_price) {
            if (item.my_count_selected > 0) {
                if (Integer.valueOf(item.type) > 0 && Integer.valueOf(item.type) < 8) {
                    // The cast to long comes before the multiplications, so the product is
                    // computed in long arithmetic and large prices do not overflow an int.
                    sum_price_int += (long) (item.my_count_selected) * (Integer.valueOf(item.type)) * Integer.valueOf(item.pre_price);
                } else {
                    sum_price_int += (long) (item.my_count_selected) * Integer.valueOf(item.pre_price);
                }
            }
        }

        // The long total is formatted and shown with the rial label.
        sum_price.setText(PublicFunction.formatPrice(sum_price_int) + " " + getString(R.string.rial));
    }

}
