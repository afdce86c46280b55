/*
 * Lets the user choose how many adults, children and infants to book for one service package,
 * shows each type's price breakdown and a running total, and on confirm hands a freshly built
 * passenger list to the host view. setData stores the identifiers and the package, then
 * setDataForm fills the widgets and wires every listener. Because setDataForm uses widgets bound
 * in onCreateView, setData and refreshPage must only be called once the view exists. Count pickers
 * report back through selectedItem, which writes the count straight into the package object and
 * recomputes the total.
 */
package com.selrafen.service_context.view._3_select_price;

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
import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.option_selected_count.OptionSelectedCountFragment;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.ArrayList;
import java.util.List;

public class ServiceSelectPriceFragment extends Fragment implements MainPresenterInterface.OptionSelectedFragment {
    Context context;
    LinearLayout layer_adult,layer_child,layer_infant;
    TextView count_show_adult,count_show_child,count_show_infant;
    TextView text4_adult,text4_child,text4_infant,text2_adult,text2_child,text2_infant;
    TextView text1,text2,sum_price;
    Button confirm_button;
    /**
     * Static, so it belongs to the class: a later newInstance call replaces these callbacks for
     * every existing instance too.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static ServiceInterface.MainPageFragment this_view;
    String id_2;
    Integer searchid;
    ServicePackage data;

    /**
     * Returns a fragment with no arguments Bundle; the two callbacks are kept only in the static
     * fields.
     */
    public static ServiceSelectPriceFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, ServiceInterface.MainPageFragment this_view) {
        ServiceSelectPriceFragment frag = new ServiceSelectPriceFragment();
        ServiceSelectPriceFragment.this_view = this_view;
        ServiceSelectPriceFragment.this_main_view = this_main_view;
        return frag;
    }

    /**
     * Binds every widget that setDataForm, selectedItem and calcSelectPrice use directly, so it
     * has to run before any of them.
     */
    public void find_view(View v){
        text1 = v.findViewById(R.id.text1);
        text2 = v.findViewById(R.id.text2);
        sum_price = v.findViewById(R.id.sum_price);

        layer_adult = v.findViewById(R.id.layer_adult);
        layer_child = v.findViewById(R.id.layer_child);
        layer_infant = v.findViewById(R.id.layer_infant);

        count_show_adult = v.findViewById(R.id.count_show_adult);
        count_show_child = v.findViewById(R.id.count_show_child);
        count_show_infant = v.findViewById(R.id.count_show_infant);

        text4_adult = v.findViewById(R.id.text4_adult);
        text4_child = v.findViewById(R.id.text4_child);
        text4_infant = v.findViewById(R.id.text4_infant);

        text2_adult = v.findViewById(R.id.text2_adult);
        text2_child = v.findViewById(R.id.text2_child);
        text2_infant = v.findViewById(R.id.text2_infant);

        confirm_button = v.findViewById(R.id.confirm_button);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=null;
        v = inflater.inflate(R.layout.fragment_service_select_price, container, false);
        // Kept for the warning dialog and for MakeDateFormat when passengers are built.
        context=getContext();
        find_view(v);

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * id_2 and searchid are only passed through to changePassengerInfo on confirm; data is edited
     * in place, because its my_select_* fields hold the chosen counts.
     */
    public void setData(String id_2,Integer searchid,ServicePackage data){
        this.id_2 = id_2;
        this.searchid = searchid;
        this.data = data;
        setDataForm();
    }

    /**
     * Redraws from the current package; data is null until setData has run once.
     */
    public void refreshPage(){
        setDataForm();
    }

    private void setDataForm(){
        // Assigning the listener again on each redraw replaces the previous one instead of adding
        // another.
        confirm_button.setOnClickListener(view -> {
            // Confirming needs at least one person: 0+0+0 shows the warning and stays on this
            // screen, while 1+0+0 moves on.
            if (data.my_select_adult+data.my_select_child+data.my_select_inf==0){
                new ShowCustomDialog(context, 2) {

                    @Override
                    public void done() {}

                    @Override
                    public void cancel() { }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.number_of_reservations))
                        .setDialogShow()
                        .show();
            }
            else{
                // Sends the package id and one blank passenger per selected person to the next
                // step.
                this_view.changePassengerInfo(id_2,searchid,data.id,initPassenger());
            }
        });

        calcSelectPrice();
        text1.setText(data.title_fa);
        // The counts come from the package, so choices made earlier show again after a redraw.
        count_show_adult.setText(""+data.my_select_adult);
        count_show_child.setText(""+data.my_select_child);
        count_show_infant.setText(""+data.my_select_inf);

        // A capacity of zero or less hides the row, so that type can never be picked.
        if (data.adult_capacity>0)
            layer_adult.setVisibility(View.VISIBLE);
        else
            layer_adult.setVisibility(View.GONE);
        if (data.child_capacity>0)
            layer_child.setVisibility(View.VISIBLE);
        else
            layer_child.setVisibility(View.GONE);
        if (data.inf_capacity>0)
            layer_infant.setVisibility(View.VISIBLE);
        else
            layer_infant.setVisibility(View.GONE);

        layer_adult.setOnClickListener(v -> {
            // The picker lists 0 to the capacity capped at 10 (its size is one more), so a capacity
            // of 25 allows choosing 0 to 10. The id 1 here must match case 1 in selectedItem.
            OptionSelectedCountFragment optionSelectedFragment = OptionSelectedCountFragment.newInstance(ServiceSelectPriceFragment.this,1,"بزرگسال",(data.adult_capacity<10?data.adult_capacity:10)+1,getString(R.string.person),data.my_select_adult);
            optionSelectedFragment.show(getChildFragmentManager(), optionSelectedFragment.getTag());
        });
        // Id 2 must match case 2 in selectedItem; the same 10-person cap applies.
        layer_child.setOnClickListener(v -> {
            OptionSelectedCountFragment optionSelectedFragment = OptionSelectedCountFragment.newInstance(ServiceSelectPriceFragment.this,2,"کودک",(data.child_capacity<10?data.child_capacity:10)+1,getString(R.string.person),data.my_select_child);
            optionSelectedFragment.show(getChildFragmentManager(), optionSelectedFragment.getTag());
        });
        // Id 3 must match case 3 in selectedItem.
        layer_infant.setOnClickListener(v -> {
            OptionSelectedCountFragment optionSelectedFragment = OptionSelectedCountFragment.newInstance(ServiceSelectPriceFragment.this,3,"نوزاد",(data.inf_capacity<10?data.inf_capacity:10)+1,getString(R.string.person),data.my_select_inf);
            optionSelectedFragment.show(getChildFragmentManager(), optionSelectedFragment.getTag());
        });

        // These per-person pre-prices are the amounts calcSelectPrice multiplies by the counts.
        text4_adult.setText(PublicFunction.formatPrice(data.adult_pre_price)+" ریال");
        text4_child.setText(PublicFunction.formatPrice(data.child_pre_price)+" ریال");
        text4_infant.setText(PublicFunction.formatPrice(data.inf_pre_price)+" ریال");

        // Joins each price entry as "formatted price label" and puts a "+" line between entries,
        // so two entries give "A x\n+\nB y" and an empty list gives an empty string.
        String str="";
        for(int i=0;i<data.adult_price.size();i++){
            str+=PublicFunction.formatPrice(Integer.valueOf(data.adult_price.get(i).price))+" "+data.adult_price.get(i).label;
            if (i<data.adult_price.size()-1)
                str+="\n+\n";
        }
        text2_adult.setText(str);
        str="";
        for(int i=0;i<data.child_price.size();i++){
            str+=PublicFunction.formatPrice(Integer.valueOf(data.child_price.get(i).price))+" "+data.child_price.get(i).label;
            if (i<data.child_price.size()-1)
                str+="\n+\n";
        }
        text2_child.setText(str);
        str="";
        for(int i=0;i<data.inf_price.size();i++){
            str+=PublicFunction.formatPrice(Integer.valueOf(data.inf_price.get(i).price))+" "+data.inf_price.get(i).label;
            if (i<data.inf_price.size()-1)
                str+="\n+\n";
        }
        text2_infant.setText(str);
    }

    /**
     * Builds one blank passenger per selected person, ordered adults, then children, then infants,
     * so 2 adults and 1 infant give pTypes [1, 1, 3]; both dates start as the current date.
     */
    private List<PassengerInformation> initPassenger(){
        List<PassengerInformation> list = new ArrayList<>();
        if (data.my_select_adult>0) {
            // adult init passenger
            for (int i = 0; i < data.my_select_adult; i++) {
                PassengerInformation information = new PassengerInformation();
                information.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                information.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                // pType is 1-based; the passenger list adapter reads its label at passenger_type
                // index pType-1.
                information.pType = 1;
                list.add(information);
            }
        }

        if (data.my_select_child>0) {
            // child init passenger
            for (int i = 0; i < data.my_select_child; i++) {
                PassengerInformation information = new PassengerInformation();
                information.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                information.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                information.pType = 2;
                list.add(information);
            }
        }

        if (data.my_select_inf>0) {
            // inf init passenger
            for (int i = 0; i < data.my_select_inf; i++) {
                PassengerInformation information = new PassengerInformation();
                information.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                information.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                information.pType = 3;
                list.add(information);
            }
        }

        return list;
    }

    @Override
    public void selectedItem(int id, int count) {
        switch (id){
            case 1:
                data.my_select_adult = count;
                count_show_adult.setText(""+data.my_select_adult);
                break;
            case 2:
                data.my_select_child = count;
                count_show_child.setText(""+data.my_select_child);
                break;
            case 3:
                data.my_select_inf = count;
                count_show_infant.setText(""+data.my_select_inf);
                break;
        }
        calcSelectPrice();
    }

    /**
     * Totals count × pre-price per type, for example 2×500000 + 1×300000 = 1300000.
     */
    private void calcSelectPrice(){
        // Casting the count to long makes each product long, so a large pre-price times a count
        // cannot wrap around as an int.
        long sum=0;
        sum += (long) data.my_select_adult * data.adult_pre_price;
        sum += (long) data.my_select_child * data.child_pre_price;
        sum += (long) data.my_select_inf * data.inf_pre_price;

        sum_price.setText(PublicFunction.formatPrice(sum)+" "+getString(R.string.rial));
    }


}
