/*
 * Adapts a list of PassengerInformation into read-only rows for a RecyclerView. Each row shows the
 * passenger type, Persian and English names, gender, passport number, birth date, nationality and
 * passport expiry. setDataList must be called before any row binds, because binding reads the
 * context and language code that it stores.
 */
package com.selrafen.international_flight_context.view._4_factor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextViewNoBorder;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.util.List;

public class IfPassengerInfoNoBorderAdapter extends RecyclerView.Adapter<IfPassengerInfoNoBorderAdapter.MyViewHolder> {
    private List<PassengerInformation> data_list;
    InternationalFlightInterface.PassengerInfoFragment views;
    private Context context;

    /**
     * Language code read from resources in setDataList; it decides whether nationality shows its
     * fname or ename.
     */
    private String lang = "";

    /**
     * Replaces the callback, list and context, and calls notifyDataSetChanged so every visible row
     * is rebound from the new list.
     */
    public void setDataList(InternationalFlightInterface.PassengerInfoFragment views, Context context, List<PassengerInformation> data_list) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        lang = context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @Override
    public IfPassengerInfoNoBorderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_passenger_info_no_border, parent, false);
        return new IfPassengerInfoNoBorderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IfPassengerInfoNoBorderAdapter.MyViewHolder viewHolder, int position) {
        viewHolder.name_family.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.farsi) + ")");
        viewHolder.name_family_en.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.englisi) + ")");

        // pType is 1-based: pType 1 selects the first entry of the passenger_type array, and 0 or
        // a value beyond the array's length throws.
        viewHolder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[data_list.get(position).pType - 1]);
        viewHolder.title_desc.setVisibility(View.GONE);
        viewHolder.name_family.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);
        viewHolder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);
        // gender is also a 1-based index, this time into gender_list.
        viewHolder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender - 1]);

        // The field is labelled as the passport number and shows it.
        viewHolder.meli_code.setLabel(context.getString(R.string.passport_num));
        viewHolder.meli_code.setText(data_list.get(position).passportId + "");

        // Nationality code 1 shows the birth date in its j_format4 form; any other code uses
        // m_format4.
        if (data_list.get(position).nationality == 1) {
            viewHolder.birthday.setText(data_list.get(position).birthDate.j_format4);
        } else {
            viewHolder.birthday.setText(data_list.get(position).birthDate.m_format4);
        }
        viewHolder.nationality.setText(data_list.get(position).nationalityId.fname);
        // Passport expiry always uses m_format4, whatever the nationality.
        viewHolder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);

        // Overrides the fname set above when lang is "en"; any language other than "fa" or "en"
        // keeps fname.
        if (lang.equals("fa")) {
            viewHolder.nationality.setText(data_list.get(position).nationalityId.fname);
        } else if (lang.equals("en")) {
            viewHolder.nationality.setText(data_list.get(position).nationalityId.ename);
        }

    }


    @Override
    public int getItemCount() {

        // Reports zero rows until setDataList supplies a list, so no row is bound before the
        // context is set.
        if (data_list != null) {
            return data_list.size();
        }
        return 0;
    }

    /**
     * Looks up every row view once when the holder is created; main_layer is found but never used
     * during binding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main_layer;
        CustomLabelTextViewNoBorder name_family,
                name_family_en,
                gender,
                nationality,
                birthday,
                meli_code,
                expiredDatePassport;

        TextView edit_passenger, title_desc;


        public MyViewHolder(View itemView) {
            super(itemView);
            main_layer = (LinearLayout) itemView.findViewById(R.id.main_layer);
            name_family = (CustomLabelTextViewNoBorder) itemView.findViewById(R.id.name_family);
            name_family_en = (CustomLabelTextViewNoBorder) itemView.findViewById(R.id.name_family_en);
            gender = (CustomLabelTextViewNoBorder) itemView.findViewById(R.id.gender);
            nationality = (CustomLabelTextViewNoBorder) itemView.findViewById(R.id.nationality);
            birthday = (CustomLabelTextViewNoBorder) itemView.findViewById(R.id.birthday);
            meli_code = (CustomLabelTextViewNoBorder) itemView.findViewById(R.id.meli_code);
            edit_passenger = (TextView) itemView.findViewById(R.id.edit_passenger);
            expiredDatePassport = (CustomLabelTextViewNoBorder) itemView.findViewById(R.id.expiredDatePassport);
            title_desc = (TextView) itemView.findViewById(R.id.title_desc);
        }
    }


}
