/*
 * Shows one card per reserved room on the passenger step, filled from the first guest of that room
 * only. Each card gets a Farsi name, a gender taken from a string array, and either a
 * national-code field or passport fields, depending on the guest's nationality value. The card's
 * English-name row is also shown only in the passport case. The language resource read in
 * setDataList decides whether the nationality shows its fname or ename. Tapping a card reports its
 * position back through the PassengerInfoFragment interface, which lets the host screen open an
 * editor for that room.
 */
package com.selrafen.hotel_context.view._4_passenger_info;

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
import com.selrafen.common_context.models.hotel.data_reserv.RoomReserv;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

import java.util.List;

public class HotelPassengerInfoAdapter extends RecyclerView.Adapter<HotelPassengerInfoAdapter.MyViewHolder> {


    private List<RoomReserv> data_list;
    private Context context;
    HotelInterface.PassengerInfoFragment views;
    /**
     * Filled from R.string.lang in setDataList, and only the values "fa" and "en" change the
     * nationality text.
     */
    private String lang = "";

    /**
     * Must be called before any binding, because onBindViewHolder reads the context and the views
     * callback stored here. It also needs a non-null context, since getString is called on it
     * right away.
     */
    public void setDataList(HotelInterface.PassengerInfoFragment views, Context context, List<RoomReserv> data_list) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        lang = context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_passenger_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Both labels are built at bind time from the shared name_family text plus a language word
        // inside parentheses.
        holder.name_family.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.farsi) + ")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.englisi) + ")");
        holder.edit_passenger.setText(data_list.get(position).room_name);
        // Only Guests.get(0) is read, so every room needs at least one guest, and any further
        // guests are not shown.
        holder.name_family.setText(data_list.get(position).Guests.get(0).FirstName + " " + data_list.get(position).Guests.get(0).LastName);
        holder.name_family_en.setText(data_list.get(position).Guests.get(0).FirstNameE + " " + data_list.get(position).Guests.get(0).LastNameE);
        // pGender is treated as 1-based, so a value of 2 selects index 1, the second entry of
        // gender_list. A value of 0 would give index -1.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).Guests.get(0).pGender - 1]);

        // These two fields belong to the shared item layout, and this screen always hides them.
        holder.title_desc.setVisibility(View.GONE);
        holder.birthday.setVisibility(View.GONE);

        // A nationality value of 1 selects the national-code case. Any other value relabels the
        // same field as a passport number and shows the nationality, passport expiry and English
        // name rows.
        if (data_list.get(position).Guests.get(0).nationality == 1) {
            holder.meli_code.setLabel(context.getString(R.string.mlicode));
            holder.meli_code.setText(data_list.get(position).Guests.get(0).meliCode + "");
            holder.nationality.setVisibility(View.GONE);
            holder.expiredDatePassport.setVisibility(View.GONE);
            holder.name_family_en.setVisibility(View.GONE);
        } else {
            holder.meli_code.setLabel(context.getString(R.string.passport_num));
            holder.meli_code.setText(data_list.get(position).Guests.get(0).passNumber + "");
            holder.nationality.setVisibility(View.VISIBLE);
            holder.expiredDatePassport.setVisibility(View.VISIBLE);
            holder.name_family_en.setVisibility(View.VISIBLE);
        }

        // Both rows are filled even when hidden, so a recycled card shown later in the passport
        // case never keeps another guest's text.
        holder.nationality.setText(data_list.get(position).Guests.get(0).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).Guests.get(0).exPass.m_format4);
        // The first setText above already uses fname, so this branch changes the text only when
        // lang is "en". Any other language keeps fname.
        if (lang.equals("fa")) {
            holder.nationality.setText(data_list.get(position).Guests.get(0).nationalityId.fname);
        } else if (lang.equals("en")) {
            holder.nationality.setText(data_list.get(position).Guests.get(0).nationalityId.ename);
        }

        // Captures the position at bind time, and the host uses it as an index into its own
        // passenger list.
        holder.main_layer.setOnClickListener(view -> views.editPassengerInfo(position));

    }

    @Override
    public int getItemCount() {
        if (data_list != null)
            return data_list.size();
        else return 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        CustomLabelTextView name_family, name_family_en, gender, nationality, meli_code, expiredDatePassport, birthday;
        TextView edit_passenger, title_desc;


        public MyViewHolder(View view) {
            super(view);

            main_layer = view.findViewById(R.id.main_layer);
            name_family = view.findViewById(R.id.name_family);
            name_family_en = view.findViewById(R.id.name_family_en);
            gender = view.findViewById(R.id.gender);
            nationality = view.findViewById(R.id.nationality);
            meli_code = view.findViewById(R.id.meli_code);
            edit_passenger = view.findViewById(R.id.edit_passenger);
            expiredDatePassport = view.findViewById(R.id.expiredDatePassport);
            title_desc = view.findViewById(R.id.title_desc);
            birthday = view.findViewById(R.id.birthday);

        }


    }
}
