/*
 * Binds one row per passenger from eight parallel string lists that share a position index.
 * setDataList replaces all the lists at once and triggers a full rebind. onBindViewHolder reads
 * the same position from every list, so each list must be at least as long as firstName, whose
 * size alone sets the row count. The type and gender codes are also used as one-based indexes into
 * string-array resources.
 */
package com.selrafen.train_context.view._4_wait_reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.train_context.R;

import java.util.List;

public class TrainShowPassengerInfoAdapter extends RecyclerView.Adapter<TrainShowPassengerInfoAdapter.MyViewHolder> {

    private Context context;
    /**
     * Parallel lists indexed by row position, kept as the same list objects passed to setDataList.
     */
    List<String> firstName, lastName, firstNameE, lastNameE, pGender, pType, meliCode, passNumber;

    public void setDataList(Context context,
                            List<String> firstName, List<String> lastName,
                            List<String> firstNameE, List<String> lastNameE, List<String> pGender,
                            List<String> pType, List<String> meliCode, List<String> passNumber
    ) {
        this.context = context;
        this.firstName = firstName;
        this.lastName = lastName;
        this.firstNameE = firstNameE;
        this.lastNameE = lastNameE;
        this.pGender = pGender;
        this.pType = pType;
        this.meliCode = meliCode;
        this.passNumber = passNumber;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_show_passenger_info, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TrainShowPassengerInfoAdapter.MyViewHolder holder, final int position) {
        holder.fa_name.setText(firstName.get(position) + " " + lastName.get(position));
        // pType and pGender hold one-based numbers as strings, so "2" selects array element 1. A
        // non-numeric value makes Integer.valueOf throw NumberFormatException, and 0 or a value
        // past the array length throws an index error.
        holder.text2.setText(context.getResources().getStringArray(R.array.passenger_type)[Integer.valueOf(pType.get(position)) - 1] +
                "(" + context.getResources().getStringArray(R.array.gender_list)[Integer.valueOf(pGender.get(position)) - 1] + ")");

        // Type "1" shows the national code and type "2" the passport number. Any other type sets
        // no text on text3.
        if (pType.get(position).equals("1"))
            holder.text3.setText(context.getString(R.string.mlicode) + ": " + meliCode.get(position));
        else if (pType.get(position).equals("2"))
            holder.text3.setText(context.getString(R.string.passport_num) + " : " + passNumber.get(position));


    }

    @Override
    public int getItemCount() {
        // firstName is null until setDataList has run, and the list then shows no rows.
        return firstName != null ? firstName.size() : 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView fa_name, text2, text3;

        public MyViewHolder(View itemView) {
            super(itemView);
            fa_name = itemView.findViewById(R.id.fa_name);
            text2 = itemView.findViewById(R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
        }
    }
}
