/*
 * Lets the user choose how many adults, children and infants to book on one visa package, showing
 * each type's unit price, its price breakdown and a running total. setData must come after
 * onCreateView, since setDataForm writes to the views found there; refreshPage repaints from the
 * same package. The chosen counts are stored on the package object itself. Tapping a row opens a
 * count picker whose result comes back through selectedItem, which updates that count and the
 * total. Confirm refuses an all-zero selection with a warning; otherwise it builds one blank
 * passenger record per chosen person and passes it, with the ids from setData, to the main page
 * view.
 */
package com.selrafen.visa_context.view._3_select_price;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.option_selected_count.OptionSelectedCountFragment;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.ArrayList;
import java.util.List;

public class VisaSelectPriceFragment extends Fragment implements
        MainPresenterInterface.OptionSelectedFragment {
    Context context;

    TextView text1;
    TextView text2;
    TextView sum_price;

    TextView count_show_adult;
    TextView count_show_child;
    TextView count_show_infant;

    TextView text4_adult;
    TextView text4_child;
    TextView text4_infant;

    TextView text2_adult;
    TextView text2_child;
    TextView text2_infant;

    LinearLayout layer_adult;
    LinearLayout layer_child;
    LinearLayout layer_infant;

    Button confirm_button;

    /**
     * Static, set by newInstance and shared by all instances.
     */
    static MainPresenterInterface.MainMenuFragment mainMenuView;
    /**
     * Receives the confirmed selection. Like mainMenuView it is static, so the latest newInstance
     * call wins.
     */
    static VisaInterface.MainPageFragment mainPageView;

    /**
     * Passed in through setData and handed on unchanged when the selection is confirmed, together
     * with searchid.
     */
    String id_2;
    /**
     * Scratch buffer reused for each of the three breakdown texts in setDataForm.
     */
    String priceText = "";
    Integer searchid;

    /**
     * The package being priced. It also holds the selected counts, which this fragment writes
     * directly, so changes show through any other reference to the same object.
     */
    VisaPackage data;

    public static VisaSelectPriceFragment newInstance(MainPresenterInterface.MainMenuFragment menuView,
                                                      VisaInterface.MainPageFragment pageView) {
        mainPageView = pageView;
        mainMenuView = menuView;
        return new VisaSelectPriceFragment();
    }

    public void find_view(View rootView) {
        text1 = rootView.findViewById(R.id.text1);
        text2 = rootView.findViewById(R.id.text2);
        sum_price = rootView.findViewById(R.id.sum_price);
        layer_adult = rootView.findViewById(R.id.layer_adult);
        layer_child = rootView.findViewById(R.id.layer_child);
        layer_infant = rootView.findViewById(R.id.layer_infant);
        count_show_adult = rootView.findViewById(R.id.count_show_adult);
        count_show_child = rootView.findViewById(R.id.count_show_child);
        count_show_infant = rootView.findViewById(R.id.count_show_infant);
        text4_adult = rootView.findViewById(R.id.text4_adult);
        text4_child = rootView.findViewById(R.id.text4_child);
        text4_infant = rootView.findViewById(R.id.text4_infant);
        text2_adult = rootView.findViewById(R.id.text2_adult);
        text2_child = rootView.findViewById(R.id.text2_child);
        text2_infant = rootView.findViewById(R.id.text2_infant);
        confirm_button = rootView.findViewById(R.id.confirm_button);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visa_select_price, container, false);
        context = getContext();
        find_view(rootView);

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the inputs and renders the form at once, so the view must already exist.
     */
    public void setData(String input_2, Integer input_id , VisaPackage input_data) {

        id_2 = input_2;
        searchid = input_id;
        data = input_data;

        // Set Form
        setDataForm();
    }

    /**
     * Repaints from the current package, including counts changed through another reference to the
     * same object.
     */
    public void refreshPage() { setDataForm(); }

    private void setDataForm() {

        // The listener reads the counts at click time, so it sees picks made after the form was
        // drawn.
        confirm_button.setOnClickListener(v -> {
            // Example: 0 adults, 0 children and 0 infants show the warning; any one count above
            // zero goes ahead.
            if ((data.my_select_adult + data.my_select_child + data.my_select_inf) == 0)
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.number_of_reservations))
                        .setDialogShow().show();
            else {
                // The passenger list is built at confirm time from the current counts.
                mainPageView.changePassengerInfo(id_2, searchid, data.id, initPassenger());
            }
        });

        text1.setText(data.title);

        // Concatenating with an empty string turns the int into text; a bare int passed to setText
        // would be taken as a resource id.
        count_show_adult.setText("" + data.my_select_adult);
        count_show_child.setText("" + data.my_select_child);
        count_show_infant.setText("" + data.my_select_inf);

        // A type with zero capacity has its row hidden, so it can't be tapped; its stored count is
        // not reset here.
        if (data.capacity_adl > 0)
            layer_adult.setVisibility(View.VISIBLE);
        else
            layer_adult.setVisibility(View.GONE);


        if (data.capacity_chl > 0)
            layer_child.setVisibility(View.VISIBLE);
        else
            layer_child.setVisibility(View.GONE);

        if (data.capacity_inf > 0)
            layer_infant.setVisibility(View.VISIBLE);
        else
            layer_infant.setVisibility(View.GONE);

        layer_adult.setOnClickListener(v -> {

            // The ids 1, 2 and 3 passed here come back in selectedItem and pick which count to
            // update; capacity is the highest count offered (the rows run from 0, so the sheet gets
            // capacity + 1 of them) and the current count is the starting value.
            OptionSelectedCountFragment sheetDialog =
                    OptionSelectedCountFragment.newInstance(
                            this,
                            1,
                            "بزرگسال",
                            data.capacity_adl + 1,
                            getString(R.string.person),
                            data.my_select_adult);
            // Shown through the child fragment manager, so the picker belongs to this fragment
            // rather than to the activity.
            sheetDialog.show(getChildFragmentManager(), sheetDialog.getTag());
        });

        layer_child.setOnClickListener(v -> {

            OptionSelectedCountFragment sheetDialog =
                    OptionSelectedCountFragment.newInstance(
                            this,
                            2,
                            "کودک",
                            data.capacity_chl + 1,
                            getString(R.string.person),
                            data.my_select_child);
            sheetDialog.show(getChildFragmentManager(), sheetDialog.getTag());
        });

        layer_infant.setOnClickListener(v -> {

            OptionSelectedCountFragment sheetDialog =
                    OptionSelectedCountFragment.newInstance(
                            this,
                            3,
                            "نوزاد",
                            data.capacity_inf + 1,
                            getString(R.string.person),
                            data.my_select_inf);
            sheetDialog.show(getChildFragmentManager(), sheetDialog.getTag());
        });

        // Unit price per person for each type. These are the same values calcSelectPrice
        // multiplies by the counts.
        text4_adult.setText(PublicFunction.formatPrice(data.pre_price_adl) + " ریال");
        text4_child.setText(PublicFunction.formatPrice(data.pre_price_chl) + " ریال");
        text4_infant.setText(PublicFunction.formatPrice(data.pre_price_inf) + " ریال");

        // Example: two entries give the first price and label, a line holding +, then the second
        // price and label. The separator goes only between entries, so one entry has no plus sign
        // and an empty list leaves the row blank.
        priceText = "";
        for (int i = 0; i < data.price_adult.size(); i++) {
            // Each price goes through Integer.valueOf before formatting, so it must fit in an int.
            priceText += PublicFunction.formatPrice(Integer.valueOf(data.price_adult.get(i).price)) + " " + data.price_adult.get(i).label;
            if (i < (data.price_adult.size() - 1))
                priceText += "\n+\n";
        }
        text2_adult.setText(priceText);

        priceText = "";

        // The child row is filled from price_baby.
        for (int i = 0; i < data.price_baby.size(); i++) {
            priceText += PublicFunction.formatPrice(Integer.valueOf(data.price_baby.get(i).price)) + " " + data.price_baby.get(i).label;
            if (i < (data.price_baby.size() - 1))
                priceText += "\n+\n";
        }
        text2_child.setText(priceText);

        priceText = "";
        for (int i = 0; i < data.price_inf.size(); i++) {
            priceText += PublicFunction.formatPrice(Integer.valueOf(data.price_inf.get(i).price)) + " " + data.price_inf.get(i).label;
            if (i < (data.price_inf.size() - 1))
                priceText += "\n+\n";
        }
        text2_infant.setText(priceText);

        // The total is recomputed last, after the counts are drawn.
        calcSelectPrice();
    }

    /**
     * Makes placeholder passengers, one per selected person, in the fixed order adults, children,
     * infants, with pType 1, 2 and 3. Example: 2 adults and 1 child give three records with pType
     * 1, 1, 2. Birth date and passport expiry both start as the current time, formatted by
     * MakeDateFormat.
     */
    private List<PassengerInformation> initPassenger() {
        PassengerInformation information;
        List<PassengerInformation> informationList = new ArrayList<>();

        // Adults
        if (data.my_select_adult > 0) {
            for (int i = 0; i < data.my_select_adult; i++) {
                information = new PassengerInformation();
                information.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                information.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                information.pType = 1;
                informationList.add(information);
            }
        }

        // Childs
        if (data.my_select_child > 0) {
            for (int i = 0; i < data.my_select_child; i++) {
                information = new PassengerInformation();
                information.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                information.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                information.pType = 2;
                informationList.add(information);
            }
        }

        // Infants
        if (data.my_select_inf > 0) {
            for (int i = 0; i < data.my_select_inf; i++) {
                information = new PassengerInformation();
                information.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                information.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                information.pType = 3;
                informationList.add(information);
            }
        }

        return informationList;

    }

    @Override
    public void selectedItem(int Id, int ItemSelectedCount) {
        switch (Id) {
            case 1:
                data.my_select_adult = ItemSelectedCount;
                count_show_adult.setText("" + data.my_select_adult);
                break;
            case 2:
                data.my_select_child = ItemSelectedCount;
                count_show_child.setText("" + data.my_select_child);
                break;
            case 3:
                data.my_select_inf = ItemSelectedCount;
                count_show_infant.setText("" + data.my_select_inf);
                break;
        }
        calcSelectPrice();
    }

    /**
     * Sum of count times unit price over all three types. Example: 2 adults at
     * 1000 plus 1 child at 500 gives 2500.
     */
    private void calcSelectPrice() {
        Long price;
        // Casting each count to long makes each product and the sum long arithmetic, so large
        // price times count values don't wrap at the int range.
        price = ((long) data.my_select_adult * data.pre_price_adl)
                + ((long) data.my_select_child * data.pre_price_chl)
                + ((long) data.my_select_inf * data.pre_price_inf);
        // The total uses the rial string resource, while the unit prices above use a literal
        // suffix.
        sum_price.setText(PublicFunction.formatPrice(price) + " " + getString(R.string.rial));
    }
}
