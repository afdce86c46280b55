/*
 * Displays a read-only summary card for each passenger and forwards a tap on a card to the host's
 * editPassengerInfo with that row's position. setDataList must run before rows are bound, because
 * onBindViewHolder reads the context and lang that it sets. getItemCount returns 0 while no list
 * is set. A row whose nationality is 1 shows birthDate.j_format4 and melliCode and hides the
 * nationality, passport expiry and English name fields; every other row shows m_format4, the
 * passport id and those fields.
 */
package com.selrafen.service_context.view._4_passenger_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.List;

public class ServicePassengerInfoAdapter extends RecyclerView.Adapter<ServicePassengerInfoAdapter.MyViewHolder>{

    private List<PassengerInformation> data_list;
    private Context context;
    /**
     * Read from a string resource in setDataList; it chooses between fname and ename for the
     * nationality text.
     */
    private String lang="";
    ServiceInterface.PassengerInfoFragment views;

    public ServicePassengerInfoAdapter(){
    }

    /**
     * Keeps the caller's list rather than a copy. The host changes entries in that list and calls
     * this again, and notifyDataSetChanged then rebinds every row.
     */
    public void setDataList(ServiceInterface.PassengerInfoFragment views,Context context, List<PassengerInformation> data_list) {
        this.views=views;
        this.data_list = data_list;
        this.context=context;
        lang=context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_passenger_info, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Labels are set on each bind, because holders are recycled between rows.
        holder.name_family.setLabel(context.getString(R.string.name_family)+"("+context.getString(R.string.farsi)+")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family)+"("+context.getString(R.string.englisi)+")");
        // Both arrays are indexed 1-based: pType 2 reads passenger_type[1], and gender 1 reads
        // gender_list[0].
        holder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[data_list.get(position).pType-1]);
        holder.name_family.setText(data_list.get(position).firstNameFa+" "+data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn+" "+data_list.get(position).lastNameEn);
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender-1]);
        // Visibility is set in both branches, so a recycled holder never keeps the previous row's
        // layout.
        if (data_list.get(position).nationality==1) {
            holder.birthday.setText(data_list.get(position).birthDate.j_format4);
            holder.meli_code.setLabel(context.getString(R.string.mlicode));
            holder.meli_code.setText(""+data_list.get(position).melliCode);
            holder.nationality.setVisibility(View.GONE);
            holder.expiredDatePassport.setVisibility(View.GONE);
            holder.name_family_en.setVisibility(View.GONE);
        }
        else {
            holder.birthday.setText(data_list.get(position).birthDate.m_format4);
            holder.meli_code.setLabel(context.getString(R.string.passport_num));
            holder.meli_code.setText(""+data_list.get(position).passportId);
            holder.nationality.setVisibility(View.VISIBLE);
            holder.expiredDatePassport.setVisibility(View.VISIBLE);
            holder.name_family_en.setVisibility(View.VISIBLE);
        }
        // fname is set as the default here; the language check below swaps in ename only when lang
        // is "en", and any other value keeps fname.
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);

        if (lang.equals("fa"))
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        else if (lang.equals("en"))
            holder.nationality.setText(data_list.get(position).nationalityId.ename);


        // The bound position is captured; the host uses it to replace that same index after
        // editing.
        holder.main_layer.setOnClickListener(v -> views.editPassengerInfo(position));
    }

    @Override
    public int getItemCount() {
        if (data_list!=null)
            return data_list.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        CustomLabelTextView name_family,name_family_en,gender,nationality,birthday,meli_code,expiredDatePassport;
        TextView edit_passenger,title_desc;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            main_layer = itemView.findViewById(R.id.main_layer);
            name_family = itemView.findViewById(R.id.name_family);
            name_family_en = itemView.findViewById(R.id.name_family_en);
            gender = itemView.findViewById(R.id.gender);
            nationality = itemView.findViewById(R.id.nationality);
            birthday = itemView.findViewById(R.id.birthday);
            meli_code = itemView.findViewById(R.id.meli_code);
            edit_passenger = itemView.findViewById(R.id.edit_passenger);
            expiredDatePassport = itemView.findViewById(R.id.expiredDatePassport);
            title_desc = itemView.findViewById(R.id.title_desc);
        }
    }
}
