/*
 * Binds a list of passenger records to read-only rows, one row per passenger, for the booking
 * summary. setDataList must run before rows are bound: it supplies the list, the context used for
 * every string lookup, and the language code that picks the nationality name. getItemCount returns
 * 0 while no list is set, so RecyclerView binds nothing until then. Each row switches between a
 * national-code layout and a passport layout according to the passenger's nationality value.
 */
package com.selrafen.bus_context.view._4_factor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.components.CustomLabelTextViewNoBorder;
import com.selrafen.common_context.models.passenger.PassengerInformation;

import java.util.List;

public class BusPassengerInfoNoBorderAdapter extends RecyclerView.Adapter<BusPassengerInfoNoBorderAdapter.MyViewHolder> {
    private List<PassengerInformation> data_list;
    private Context context;
    BusInterface.PassengerInfoFragment views;
    /**
     * Read once from resources in setDataList, then compared against "fa" and "en" in
     * onBindViewHolder.
     */
    private String lang = "";

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged, so no per-item
     * change tracking is needed.
     */
    public void setDataList(BusInterface.PassengerInfoFragment this_fragment, Context context, List<PassengerInformation> data) {
        views = this_fragment;
        data_list = data;
        this.context = context;
        lang = context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_common_passenger_info_no_border, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BusPassengerInfoNoBorderAdapter.MyViewHolder holder, int position) {
        holder.edit_passenger.setText(context.getString(R.string.seat_number) + data_list.get(position).seat);


        holder.name_family.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.farsi) + ")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.englisi) + ")");
        holder.title_desc.setVisibility(View.GONE);
        holder.name_family.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);
        // gender is 1-based: a value of 1 picks the first entry of gender_list and 2 picks the
        // second; 0 or a value past the array size throws.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender - 1]);
        // A nationality of 1 gets the national-code layout with the j_format4 birth date; any
        // other value gets the passport layout with the m_format4 date. Both branches set
        // visibility explicitly, because a recycled holder keeps whatever visibility the previous
        // row left on it.
        if (data_list.get(position).nationality == 1) {
            holder.birthday.setText(data_list.get(position).birthDate.j_format4);
            holder.meli_code.setLabel(context.getString(R.string.mlicode));
            holder.nationality.setVisibility(View.GONE);
            holder.expiredDatePassport.setVisibility(View.GONE);
            holder.name_family_en.setVisibility(View.GONE);
            holder.meli_code.setText("" + data_list.get(position).melliCode);
        }
        else {
            holder.birthday.setText(data_list.get(position).birthDate.m_format4);
            holder.meli_code.setLabel(context.getString(R.string.passport_num));
            holder.nationality.setVisibility(View.VISIBLE);
            holder.expiredDatePassport.setVisibility(View.VISIBLE);
            holder.name_family_en.setVisibility(View.VISIBLE);
            holder.meli_code.setText(""+data_list.get(position).passportId);
        }
        // Default nationality text. The language check below replaces it with ename for "en" and
        // keeps fname for "fa" or any other code.
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);

        if (lang.equals("fa"))
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        else if (lang.equals("en")) {
            holder.nationality.setText(data_list.get(position).nationalityId.ename);
        }


    }

    @Override
    public int getItemCount() {
        // A null list, as before setDataList is called, counts as empty.
        if (data_list != null) {
            return data_list.size();
        } else
            return 0;
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row reuses these
     * references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        CustomLabelTextViewNoBorder name_family,name_family_en, gender, nationality, birthday, meli_code,expiredDatePassport;
        TextView edit_passenger,title_desc;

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
        }
    }

}
