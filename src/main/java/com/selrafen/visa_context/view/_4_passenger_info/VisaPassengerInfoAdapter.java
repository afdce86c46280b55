/*
 * Shows a list of PassengerInformation records as summary cards, one card per passenger, inflated
 * from item_common_passenger_info. The owning fragment passes in the list, a Context and itself as
 * callback through setDataList, which also reads the language resource. Each bind fills names,
 * passenger type, gender, birth date and an ID field whose meaning depends on nationality. A tap
 * on a card reports its position back through editPassengerInfo.
 */
package com.selrafen.visa_context.view._4_passenger_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.List;

public class VisaPassengerInfoAdapter extends RecyclerView.Adapter<VisaPassengerInfoAdapter.MyViewHolder> {

    private Context context;
    VisaInterface.PassengerInfoFragment views;
    /**
     * Stays "" until setDataList runs, so before that neither language branch in onBindViewHolder
     * matches.
     */
    private String lang = "";
    private List<PassengerInformation> data_list;

    /**
     * Must run before any bind, because onBindViewHolder reads context and views; it replaces all
     * three references and redraws every card.
     */
    public void setDataList(VisaInterface.PassengerInfoFragment views, Context context, List<PassengerInformation> data_list) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        lang = context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    /**
     * Caches the card's child views once per inflated layout, so binds do not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        CustomLabelTextView name_family, name_family_en, gender, nationality, birthday, meli_code, expiredDatePassport;
        TextView title_desc, edit_passenger;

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
        // pType is 1-based: pType 1 picks the first entry of the passenger_type array, pType 2 the
        // second.
        holder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[data_list.get(position).pType - 1]);
        holder.name_family.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);
        // gender is also 1-based into gender_list, so gender 2 shows the array's second entry.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[data_list.get(position).gender - 1]);
        // Nationality 1 shows the j_format4 birth date and the national code; any other value
        // shows m_format4, the passport number and the nationality and passport-expiry rows.
        if (data_list.get(position).nationality == 1) {
            holder.birthday.setText(data_list.get(position).birthDate.j_format4);
            holder.meli_code.setLabel(context.getString(R.string.mlicode));
            // Both branches set visibility explicitly because holders are recycled: a card last
            // bound to a foreign passenger would otherwise keep its rows visible.
            holder.nationality.setVisibility(View.GONE);
            holder.expiredDatePassport.setVisibility(View.GONE);
            holder.meli_code.setText(data_list.get(position).melliCode + "");
        } else {
            holder.birthday.setText(data_list.get(position).birthDate.m_format4);
            holder.meli_code.setLabel(context.getString(R.string.passport_num));
            holder.nationality.setVisibility(View.VISIBLE);
            holder.expiredDatePassport.setVisibility(View.VISIBLE);
            holder.meli_code.setText(data_list.get(position).passportId + "");
        }
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);
        // The fname set just above stays in place for any language other than "en"; only "en"
        // switches it to ename.
        if (lang.equals("fa")) {
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        } else if (lang.equals("en")) {
            holder.nationality.setText(data_list.get(position).nationalityId.ename);
        }

        // The captured position is the one from this bind, and the fragment uses it to index its
        // own passenger list.
        holder.main_layer.setOnClickListener(view -> {
            views.editPassengerInfo(position);
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setDataList has supplied a list.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }
}
