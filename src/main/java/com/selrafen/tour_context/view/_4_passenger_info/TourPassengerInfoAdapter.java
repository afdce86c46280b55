/*
 * Renders the passengers of one group as read-only cards and reports taps back with both the group
 * index and the passenger index. The group index is fixed when the header adapter calls
 * setDataList, so every row of one instance reports the same group. Labels and texts come from
 * string resources and arrays. The card layout switches on the passenger's nationality value
 * between a national-code form and a passport form.
 */
package com.selrafen.tour_context.view._4_passenger_info;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class TourPassengerInfoAdapter extends RecyclerView.Adapter<TourPassengerInfoAdapter.MyViewHolder> {
    private List<PassengerInformation> data_list;
    TourInterface.PassengerInfoFragment views;
    private Context context;
    /**
     * Index of the enclosing group row in the header list; it is sent unchanged with every tap so
     * the fragment can find the passenger inside passenger_info.
     */
    int heater_position;

    private String lang = "";


    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(TourInterface.PassengerInfoFragment views, Context context, List<PassengerInformation> data_list, int heater_position) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        this.heater_position = heater_position;
        this.lang = context.getString(R.string.lang);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_common_passenger_info, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Both name labels share one base string and differ only in the suffix resource added in
        // parentheses.
        holder.name_family.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.farsi) + ")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.englisi) + ")");

        // pType counts from 1 while the array counts from 0, so pType 1 shows the first entry and
        // pType 3 the third; a value of 0 or one past the array length throws
        // ArrayIndexOutOfBoundsException.
        holder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[data_list.get(position).pType - 1]);

        holder.name_family.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);

        // Same one-based lookup as the passenger type: gender 2 reads index 1 of gender_list.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender - 1]);

        holder.meli_code.setText(data_list.get(position).melliCode + "");
        // With nationality 1 the date uses j_format4, the number field is labelled as a national
        // code, and the nationality and passport expiry fields are hidden; any other value uses
        // m_format4 and a passport label and shows both fields.
        if (data_list.get(position).nationality == 1) {
            holder.birthday.setText(data_list.get(position).birthDate.j_format4);
            holder.meli_code.setLabel(context.getString(R.string.mlicode));
            holder.nationality.setVisibility(GONE);
            holder.expiredDatePassport.setVisibility(GONE);
        } else {
            holder.birthday.setText(data_list.get(position).birthDate.m_format4);
            holder.meli_code.setLabel(context.getString(R.string.passport_num));
            holder.nationality.setVisibility(VISIBLE);
            holder.expiredDatePassport.setVisibility(VISIBLE);
        }
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);
        // The nationality text is chosen by the app's lang resource: fname for "fa" and ename for
        // "en"; for any other value the fname set just above stays.
        if (lang.equals("fa"))
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        else if (lang.equals("en"))
            holder.nationality.setText(data_list.get(position).nationalityId.ename);

        holder.main_layer.setOnClickListener(view ->{
            // Reports the group and passenger indices so the fragment can open the edit screen for
            // exactly this entry.
            views.editPassengerInfo(heater_position, position);
        });
    }


    @Override
    public int getItemCount() {
        if (data_list != null)
            return data_list.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        CustomLabelTextView name_family,name_family_en, gender, nationality, birthday, meli_code, expiredDatePassport;
        TextView edit_passenger;


        public MyViewHolder(View itemView) {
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
        }
    }
}
