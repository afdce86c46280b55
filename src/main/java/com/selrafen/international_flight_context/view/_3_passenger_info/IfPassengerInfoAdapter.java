/*
 * Shows one card per passenger in a RecyclerView, with names in both scripts, passenger type,
 * gender, passport number, birth date, passport expiry and nationality. setDataList supplies the
 * list, the context and the callback in one call and then refreshes, and binding needs all three
 * to be set. Tapping a card reports its position to the callback so the fragment can open an
 * editor for that passenger.
 */
package com.selrafen.international_flight_context.view._3_passenger_info;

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
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.util.List;

public class IfPassengerInfoAdapter extends RecyclerView.Adapter<IfPassengerInfoAdapter.MyViewHolder> {

    private Context context;
    private List<PassengerInformation> data_list;
    InternationalFlightInterface.PassengerInfoFragment  views;
    /**
     * Read from the app's lang string resource in setDataList; during binding it chooses between
     * the Persian and English nationality names.
     */
    private String lang = "";

    /**
     * Keeps the caller's list reference rather than a copy, so in-place edits by the caller appear
     * on the next refresh.
     */
    public void setDataList(InternationalFlightInterface.PassengerInfoFragment pre, Context context, List<PassengerInformation> newData) {
        this.views=pre;
        this.data_list = newData;
        this.context=context;
        lang=context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_passenger_info, parent, false);
        return new MyViewHolder(row);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.name_family.setLabel(context.getString(R.string.name_family) + "("+context.getString(R.string.farsi)+")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family) + "("+context.getString(R.string.englisi)+")");
        // pType is one-based: pType 1 picks the first entry of the passenger_type array, and 0 or
        // a value past the array's length throws.
        holder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[data_list.get(position).pType-1]);
        holder.title_desc.setVisibility(View.GONE);

        holder.name_family.setText(data_list.get(position).firstNameFa + " "+ data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);

        // Gender uses the same one-based lookup, into gender_list.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender-1]);

        // The field is labelled as the passport number and shows it.
        holder.meli_code.setLabel(context.getString(R.string.passport_num));
        holder.meli_code.setText(""+ data_list.get(position).passportId);
        // Nationality 1 shows the birth date from j_format4; any other value shows m_format4.
        if(data_list.get(position).nationality==1){
            holder.birthday.setText(data_list.get(position).birthDate.j_format4);
        }else {
            holder.birthday.setText(data_list.get(position).birthDate.m_format4);
        }

        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);

        // The fname set just above stays for "fa" and for any other language; only "en" replaces
        // it with ename.
        if(lang.equals("fa") ) {
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        }else if( lang.equals("en")) {
            holder.nationality.setText(data_list.get(position).nationalityId.ename);
        }
        // The position is captured at bind time; it stays current because setDataList rebinds with
        // notifyDataSetChanged whenever the list changes.
        holder.main_layer.setOnClickListener(view -> views.editPassengerInfo(position));
    }

    @Override
    public int getItemCount() {
        // Returning zero before setDataList runs means onBindViewHolder, which needs the context
        // and the list, is never called early.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        TextView  edit_passenger, title_desc ;
        CustomLabelTextView name_family,name_family_en,gender,nationality,birthday,meli_code,expiredDatePassport;

        public MyViewHolder(View view) {
            super(view);
            main_layer=view.findViewById(R.id.main_layer);
            name_family=view.findViewById(R.id.name_family);
            name_family_en=view.findViewById(R.id.name_family_en);
            gender=view.findViewById(R.id.gender);
            nationality=view.findViewById(R.id.nationality);
            birthday=view.findViewById(R.id.birthday);
            meli_code=view.findViewById(R.id.meli_code);
            edit_passenger=view.findViewById(R.id.edit_passenger);
            expiredDatePassport=view.findViewById(R.id.expiredDatePassport);
            title_desc=view.findViewById(R.id.title_desc);

        }
    }
}
