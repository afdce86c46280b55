/*
 * A RecyclerView adapter that lists the booking's passengers, one card each, with names, gender,
 * ID or passport number, nationality and passport expiry. setDataList supplies the host callback,
 * context, list and infant flag, and must be called before rows bind, because onBindViewHolder
 * reads context and data_list. Tapping a card hands its position to views.editPassengerInfo. A
 * pType 3 passenger shows a warning instead while infant is 0. The close icon asks for
 * confirmation, then removes the passenger from the very list the caller passed in.
 */
package com.selrafen.domestic_flight_context.view._3_passenger_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

import java.util.List;

public class DfPassengerInfoAdapter extends RecyclerView.Adapter<DfPassengerInfoAdapter.MyViewHolder> {
    /**
     * Filled from the lang string resource in setDataList and compared with "fa" and "en" when
     * choosing the nationality name.
     */
    private String lang = "";
    List<PassengerInformation> data_list;
    private Context context;
    DomesticFlightInterface.PassengerInfoFragment views;
    /**
     * When 0, cards with pType 3 are collapsed to a description line and cannot be opened for
     * editing.
     */
    private int infant;

    /**
     * Keeps a reference to the caller's list rather than a copy, so removals made here show up in
     * the caller's list. notifyDataSetChanged rebinds every row.
     */
    public void setDataList(DomesticFlightInterface.PassengerInfoFragment views, Context context, List<PassengerInformation> data_list, int infant) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        this.infant = infant;
        lang = context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_passenger_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (data_list.get(position).allow_delete) {
            holder.close_icon.setVisibility(View.VISIBLE);
        } else {
            holder.close_icon.setVisibility(View.GONE);
        }

        holder.name_family.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.farsi) + ")");
        holder.name_family_en.setLabel(context.getString(R.string.name_family) + "(" + context.getString(R.string.englisi) + ")");
        // pType is 1-based: pType 1 reads element 0 and pType 3 reads element 2. A value of 0, or
        // one past the array's length, throws ArrayIndexOutOfBoundsException.
        holder.edit_passenger.setText(context.getResources().getStringArray(R.array.passenger_type)[(data_list.get(position).pType - 1)]);
        // Hidden on every card, even though its text is still set below by nationality.
        holder.birthday.setVisibility(View.GONE);

        // Applies the same rule as the click handler below: a pType 3 passenger with infant == 0
        // shows title_desc in place of the details.
        if (data_list.get(position).pType == 3 && infant == 0) {
            holder.title_desc.setVisibility(View.VISIBLE);
            holder.show_info_layer.setVisibility(View.GONE);
        } else {
            holder.title_desc.setVisibility(View.GONE);
            holder.show_info_layer.setVisibility(View.VISIBLE);
        }
        holder.name_family.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);
        holder.name_family_en.setText(data_list.get(position).firstNameEn + " " + data_list.get(position).lastNameEn);
        // Gender is also 1-based into gender_list, so 0 throws.
        holder.gender.setText(context.getResources().getStringArray(R.array.gender_list)[(data_list.get(position).gender - 1)]);
        // Concatenation with "" turns melliCode into text whatever its type.
        holder.meli_code.setText("" + data_list.get(position).melliCode);
        // Nationality 1 uses j_format4 for the birth date and the mlicode label, and hides the
        // nationality and passport expiry rows. Any other value uses m_format4 and the
        // passport_num label, and shows both rows.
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
        // nationalityId and expiredDatePassport are dereferenced on every card, even when hidden,
        // so both must be non-null for every passenger.
        holder.nationality.setText(data_list.get(position).nationalityId.fname);
        holder.expiredDatePassport.setText(data_list.get(position).expiredDatePassport.m_format4);
        // fname is already set above. Only "en" changes it to ename, and any other lang value
        // keeps fname.
        if (lang.equals("fa")) {
            holder.nationality.setText(data_list.get(position).nationalityId.fname);
        } else if (lang.equals("en")) {
            holder.nationality.setText(data_list.get(position).nationalityId.ename);
        }

        // The lambda captures the position from bind time. Since every change in this adapter
        // calls notifyDataSetChanged, all rows rebind and get current positions.
        holder.main_layer.setOnClickListener(view -> {
            if (data_list.get(position).pType == 3 && infant == 0) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(context.getString(R.string.warning))
                        .setMessage(context.getString(R.string.str36))
                        .setDialogToast(5000)
                        .show();
            } else {
                // Editing is delegated to the host fragment, which opens the edit screen for this
                // index.
                views.editPassengerInfo(position);
            }

        });
        holder.close_icon.setOnClickListener(view -> {
            new ShowCustomDialog(context, 3) {
                @Override
                public void done() {
                    // The removal runs only when the user confirms in the dialog. It shrinks the
                    // shared list, then the full refresh renumbers the remaining cards.
                    data_list.remove(position);
                    notifyDataSetChanged();
                }

                @Override
                public void cancel() {

                }
            }
                    .setTitle("\u0627\u062e\u0637\u0627\u0631")
                    .setMessage("\u0645\u0633\u0627\u0641\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u062d\u0630\u0641 \u0634\u0648\u062f\u061f")
                    .setBtnDoneTitle("\u062d\u0630\u0641")
                    .setBtnCancelTitle("\u062e\u06cc\u0631")
                    .showClose(false)
                    .show();
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so the adapter can be attached to the RecyclerView
        // before setDataList.
        return data_list != null ? data_list.size() : 0;
    }

    /**
     * Looks up each card's views once, when the holder is created, so binding does no findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title_desc;
        LinearLayout show_info_layer;
        CustomLabelTextView name_family, name_family_en, nationality;
        CustomLabelTextView gender, birthday;
        CustomLabelTextView meli_code, expiredDatePassport;
        LinearLayout main_layer;
        TextView edit_passenger;
        ImageView close_icon;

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
            title_desc = itemView.findViewById(R.id.title_desc);
            show_info_layer = itemView.findViewById(R.id.show_info_layer);
            close_icon = itemView.findViewById(R.id.close_icon);
        }
    }


}
