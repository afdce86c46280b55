/*
 * RecyclerView adapter that draws each PassengerInformation as a read-only card and sends taps
 * back to the fragment for editing. setDataList must come before any binding, because it supplies
 * the context, callback, list and lang string that onBindViewHolder reads; until then getItemCount
 * returns 0, so no row is bound. Each bind chooses national-code or passport fields from the
 * nationality value, and the Persian or English nationality name from lang.
 */
package com.selrafen.train_context.view._3_passenger_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.List;

public class TrainPassengerInfoAdapter extends RecyclerView.Adapter<TrainPassengerInfoAdapter.MyViewHolder>{
    TrainInterface.PassengerInfoFragment views;
    private Context context;
    /**
     * Filled from R.string.lang in setDataList; only "fa" and "en" change the nationality text,
     * and any other value keeps fname.
     */
    private String lang="";

    /**
     * The adapter keeps a reference to the caller's list rather than a copy, so later changes the
     * caller makes to it appear on the next bind; every row is redrawn.
     */
    public void setDataList(TrainInterface.PassengerInfoFragment views, Context context,
                            List<PassengerInformation> passenger_info_list) {
        this.views = views;
        this.data_list=passenger_info_list;
        this.context = context;
        lang=context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    private List<PassengerInformation> data_list;

    /**
     * Caches the views of one inflated item_common_passenger_info row, so findViewById runs once
     * per row and not on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;

        CustomLabelTextView name_family;
        CustomLabelTextView name_family_en;
        CustomLabelTextView gender;
        CustomLabelTextView nationality;
        CustomLabelTextView birthday;
        CustomLabelTextView meli_code;
        CustomLabelTextView expiredDatePassport;
        TextView edit_passenger;
        TextView title_desc;


        public MyViewHolder(View view) {
            super(view);
            main_layer = (LinearLayout) view.findViewById(R.id.main_layer);
            name_family = (CustomLabelTextView) view.findViewById(R.id.name_family);
            name_family_en = (CustomLabelTextView) view.findViewById(R.id.name_family_en);
            gender = (CustomLabelTextView) view.findViewById(R.id.gender);
            nationality = (CustomLabelTextView) view.findViewById(R.id.nationality);
            birthday = (CustomLabelTextView) view.findViewById(R.id.birthday);
            meli_code = (CustomLabelTextView) view.findViewById(R.id.meli_code);
            edit_passenger = (TextView) view.findViewById(R.id.edit_passenger);
            expiredDatePassport = (CustomLabelTextView) view.findViewById(R.id.expiredDatePassport);
            title_desc = (TextView) view.findViewById(R.id.title_desc);
        }
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_common_passenger_info, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.name_family.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.farsi) + ")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.englisi) + ")");
        // pType is 1-based: pType 1 reads entry 0 of passenger_type, and 0 or a value past the
        // array length throws ArrayIndexOutOfBoundsException.
        holder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[data_list.get(position).pType-1]);
        holder.title_desc.setVisibility(View.GONE);
        holder.birthday.setVisibility(View.GONE);

        holder.name_family.setText(data_list.get(position).firstNameFa
                + " " + data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn
                + " " + data_list.get(position).lastNameEn);
        // gender is also 1-based; for example, gender 2 shows entry 1 of gender_list.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender-1]);

        // Nationality 1 shows meli_code under the mlicode label and hides the nationality,
        // passport expiry and English name; any other value shows passportId and those fields.
        // Both branches set every visibility because recycled holders keep the previous row's
        // state.
        if(data_list.get(position).nationality==1){
            holder.meli_code.setLabel(context.getString(R.string.mlicode));
            holder.nationality.setVisibility(View.GONE);
            holder.expiredDatePassport.setVisibility(View.GONE);
            holder.name_family_en.setVisibility(View.GONE);
            // Appending "" turns the value into its string form for setText.
            holder.meli_code.setText(data_list.get(position).melliCode+"");
        }else{
            holder.meli_code.setLabel(context.getString(R.string.passport_num));
            holder.nationality.setVisibility(View.VISIBLE);
            holder.expiredDatePassport.setVisibility(View.VISIBLE);
            holder.name_family_en.setVisibility(View.VISIBLE);
            holder.meli_code.setText(data_list.get(position).passportId+"");
        }
        // Set for every row, including nationality 1 rows where the field is hidden, so
        // nationalityId and expiredDatePassport must be non-null for each passenger.
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);
        if(lang.equals("fa")){
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        }else if(lang.equals("en")){
            holder.nationality.setText(data_list.get(position).nationalityId.ename);
        }

        // The position captured at bind time goes to editPassengerInfo, which uses it as an index
        // into the fragment's passenger list.
        holder.main_layer.setOnClickListener(v -> {
            views.editPassengerInfo(position);
        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 while data_list is still null, that is, before setDataList.
        return (data_list != null) ? data_list.size() : 0;
    }
}
