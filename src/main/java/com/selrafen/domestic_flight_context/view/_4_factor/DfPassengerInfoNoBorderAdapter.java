/*
 * Shows passengers as read-only cards on the booking summary. setDataList supplies the list,
 * context, infant count and callback, then refreshes every row. Each bind fills one card and
 * switches labels and visible fields by passenger type, nationality and the app language read from
 * resources. Until setDataList runs the list is null, so the count is zero and no bind reaches the
 * null context.
 */
package com.selrafen.domestic_flight_context.view._4_factor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextViewNoBorder;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

import java.util.List;

public class DfPassengerInfoNoBorderAdapter extends RecyclerView.Adapter<DfPassengerInfoNoBorderAdapter.MyViewHolder> {

    private List<PassengerInformation> data_list;
    private Context context;
    /**
     * Read from R.string.lang in setDataList; only "en" changes which nationality name a bind
     * shows.
     */
    private String lang = "";
    /**
     * When zero, rows with passenger type 3 show title_desc in place of their details.
     */
    private int infant;
    DomesticFlightInterface.PassengerInfoFragment views;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        CustomLabelTextViewNoBorder name_family, name_family_en;
        CustomLabelTextViewNoBorder gender, nationality, birthday, meli_code;
        TextView edit_passenger;
        CustomLabelTextViewNoBorder expiredDatePassport;
        TextView title_desc;
        LinearLayout show_info_layer;

        public MyViewHolder(View view) {
            super(view);

            main_layer = view.findViewById(R.id.main_layer);

            name_family = view.findViewById(R.id.name_family);
            name_family_en = view.findViewById(R.id.name_family_en);

            gender = view.findViewById(R.id.gender);
            nationality = view.findViewById(R.id.nationality);
            birthday = view.findViewById(R.id.birthday);
            meli_code = view.findViewById(R.id.meli_code);

            edit_passenger = view.findViewById(R.id.edit_passenger);

            expiredDatePassport = view.findViewById(R.id.expiredDatePassport);
            title_desc = view.findViewById(R.id.title_desc);
            show_info_layer = view.findViewById(R.id.show_info_layer);


        }

    }

    /**
     * Keeps the given list reference itself rather than a copy, and the full refresh redraws every
     * row.
     */
    public void setDataList(DomesticFlightInterface.PassengerInfoFragment views, Context context, List<PassengerInformation> data_list, int infant) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        this.infant = infant;
        lang = context.getString(R.string.lang);
        this.notifyDataSetChanged();
    }

    @Override
    public DfPassengerInfoNoBorderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_common_passenger_info_no_border, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DfPassengerInfoNoBorderAdapter.MyViewHolder holder, final int position) {
        holder.name_family.setLabel(context.getString(R.string.name_family)+"("+context.getString(R.string.farsi)+")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family)+"("+context.getString(R.string.englisi)+")");

        // pType is 1-based, so pType 2 reads index 1 of passenger_type, while 0 or a value past
        // the array end throws ArrayIndexOutOfBoundsException. gender below is indexed the same
        // way.
        holder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[data_list.get(position).pType - 1]);

        // Hidden on every bind, so the birth date text set below never shows.
        holder.birthday.setVisibility(View.GONE);

        if (data_list.get(position).pType == 3 && infant == 0) {
            holder.title_desc.setVisibility(View.VISIBLE);
            holder.show_info_layer.setVisibility(View.GONE);
        } else {
            holder.title_desc.setVisibility(View.GONE);
            holder.show_info_layer.setVisibility(View.VISIBLE);
        }
        holder.name_family.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender - 1]);
        holder.meli_code.setText(data_list.get(position).melliCode + "");
        // Nationality 1 uses the j_format4 date and the mlicode label and hides the nationality
        // and passport-expiry fields. Any other value uses m_format4 and the passport_num label
        // and shows both fields.
        if (data_list.get(position).nationality == 1) {
            holder.birthday.setText(data_list.get(position).birthDate.j_format4);
            holder.meli_code.setLabel(context.getString(R.string.mlicode));

            holder.nationality.setVisibility(View.GONE);
            holder.expiredDatePassport.setVisibility(View.GONE);

        } else {

            holder.birthday.setText(data_list.get(position).birthDate.m_format4);
            holder.meli_code.setLabel(context.getString(R.string.passport_num));

            holder.nationality.setVisibility(View.VISIBLE);
            holder.expiredDatePassport.setVisibility(View.VISIBLE);
        }


        // Set for every row, even when the fields are hidden. The language check below then
        // switches to ename for "en" and keeps fname for "fa" or any other value.
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);


        if (lang.equals("fa")) {
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        } else if (lang.equals("en")) {
            holder.nationality.setText(data_list.get(position).nationalityId.ename);
        }


    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setDataList, counts as empty.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }

    }


}
