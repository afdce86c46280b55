/*
 * Shows one card per PassengerInformation in a RecyclerView and hands taps back to the fragment.
 * setDataList supplies the click callback, the context and the list, and reads the language
 * resource. It then rebinds every row. onBindViewHolder uses that context, so setDataList has to
 * run before any row binds. Until then, getItemCount reports 0, which keeps binding from starting
 * while the list is null. A tap on a card calls views.editPassengerInfo with that card's position.
 */
package com.selrafen.bus_context.view._3_passenger_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.models.passenger.PassengerInformation;

import java.util.List;

public class BusPassengerInfoAdapter extends RecyclerView.Adapter<BusPassengerInfoAdapter.MyViewHolder> {
    private List<PassengerInformation> data_list;
    private Context context;
    /**
     * Filled from R.string.lang in setDataList. It decides whether the nationality shows fname or
     * ename.
     */
    private String lang = "";
    BusInterface.PassengerInfoFragment views ;

    /**
     * The fragment calls this again after each edit with the same list, and notifyDataSetChanged
     * redraws every card.
     */
    public void setDataList(BusInterface.PassengerInfoFragment views, Context context, List<PassengerInformation> data_list){
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        lang = context.getString(R.string.lang);
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_passenger_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.edit_passenger.setText(context.getString(R.string.seat_number) + data_list.get(position).seat);
        holder.name_family.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.farsi) + ")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.englisi) + ")");
        holder.title_desc.setVisibility(View.GONE);

        // Parts are joined with a space. A null name part prints as the text "null" because of
        // Java string concatenation.
        holder.name_family.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);
        // gender is a 1-based index into gender_list: 1 picks the first entry and 2 the second. A
        // gender of 0 throws ArrayIndexOutOfBoundsException.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender-1]);

        // Both branches set visibility explicitly because recycled holders keep the state left by
        // their previous row.
        if(data_list.get(position).nationality == 1){//iranian
            // Nationality 1 shows the birth date in j_format4 and hides the nationality, passport
            // expiry and English name. It labels the ID field with the national code.
            holder.birthday.setText(data_list.get(position).birthDate.j_format4);
            holder.meli_code.setLabel(context.getString(R.string.mlicode));

            holder.nationality.setVisibility(View.GONE);
            holder.expiredDatePassport.setVisibility(View.GONE);
            holder.name_family_en.setVisibility(View.GONE);


            // Prefixing "" turns the stored code into text before it is set.
            holder.meli_code.setText(""+data_list.get(position).melliCode);
        }else {
            // Every other nationality uses m_format4, shows the hidden fields again and puts the
            // passport number in the ID field.
            holder.birthday.setText(data_list.get(position).birthDate.m_format4);
            holder.meli_code.setLabel(context.getString(R.string.passport_num));

            holder.nationality.setVisibility(View.VISIBLE);
            holder.expiredDatePassport.setVisibility(View.VISIBLE);
            holder.name_family_en.setVisibility(View.VISIBLE);

            holder.meli_code.setText(""+data_list.get(position).passportId);
        }
        // These fields are filled on every row, even when the branch above hides them.
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);


        // Only "fa" and "en" are handled. Any other lang keeps the fname set just above.
        if(lang.equals("fa")){
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        }else if (lang.equals("en")){
            holder.nationality.setText(data_list.get(position).nationalityId.ename);
        }

        // The lambda captures the position at bind time, and the fragment uses it to index its
        // passenger list.
        holder.main_layer.setOnClickListener(view->{
            views.editPassengerInfo(position);
        });

    }

    @Override
    public int getItemCount() {
        return data_list != null ? data_list.size() : 0;
    }

    /**
     * Looks up every child view once per inflated card, so binding does no view searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout main_layer;
        CustomLabelTextView name_family,gender, nationality, birthday, meli_code, name_family_en, expiredDatePassport;
        TextView edit_passenger, title_desc;

        public MyViewHolder(View item_view){
            super(item_view);
            main_layer = item_view.findViewById(R.id.main_layer);
            name_family = item_view.findViewById(R.id.name_family);
            name_family_en = item_view.findViewById(R.id.name_family_en);
            gender = item_view.findViewById(R.id.gender);
            nationality = item_view.findViewById(R.id.nationality);
            birthday = item_view.findViewById(R.id.birthday);
            meli_code = item_view.findViewById(R.id.meli_code);
            edit_passenger = item_view.findViewById(R.id.edit_passenger);
            expiredDatePassport = item_view.findViewById(R.id.expiredDatePassport);
            title_desc = item_view.findViewById(R.id.title_desc);

        }
    }

}
