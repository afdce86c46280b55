/*
 * A RecyclerView adapter that lists passengers from eight parallel string lists, one row per
 * index, showing the name, type and gender labels, and an id line. setDataList replaces all the
 * lists and refreshes the view. The row count follows firstName alone.
 */
package com.selrafen.tour_context.view._5_wait_reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.tour_context.R;

import java.util.List;

public class TourShowPassengerInfoAdapter extends RecyclerView.Adapter<TourShowPassengerInfoAdapter.MyViewHolder> {

    private Context context;
    List<String> firstName, lastName, firstNameE, lastNameE, pGender, pType, meliCode, passNumber;

    /**
     * Every list must be at least as long as firstName, or binding throws an index error. The
     * context is kept for the resource lookups in onBindViewHolder.
     */
    public void setDataList(Context context_, List<String> firstName_, List<String> lastName_, List<String> firstNameE_, List<String> lastNameE_, List<String> pGender_, List<String> pType_, List<String> meliCode_, List<String> passNumber_){
        context=context_;
        firstName=firstName_;
        lastName=lastName_;
        firstNameE=firstNameE_;
        lastNameE=lastNameE_;
        pGender=pGender_;
        pType=pType_;
        meliCode=meliCode_;
        passNumber=passNumber_;
        this.notifyDataSetChanged();
    }

    @Override
    public TourShowPassengerInfoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_show_passenger_info, parent, false);
        return new TourShowPassengerInfoAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TourShowPassengerInfoAdapter.MyViewHolder holder, final int position) {
        holder.text1.setText(firstName.get(position)+" "+lastName.get(position));
        // pType and pGender are 1-based positions in the passenger_type and gender_list arrays.
        // For example, pType "2" with pGender "1" shows the second type label and then the first
        // gender label in parentheses. A non-numeric value throws NumberFormatException.
        holder.text2.setText(context.getResources().getStringArray(R.array.passenger_type)[Integer.valueOf(pType.get(position))-1]+"("+context.getResources().getStringArray(R.array.gender_list)[Integer.valueOf(pGender.get(position))-1]+")");
        // Only pType "1" (melli code) and "2" (passport number) write text3. Any other value
        // leaves text3 untouched.
        if(pType.get(position).equals("1"))
            holder.text3.setText(context.getString(R.string.mlicode)+": "+meliCode.get(position));
        else if(pType.get(position).equals("2"))
            holder.text3.setText(context.getString(R.string.passport_num)+" : "+passNumber.get(position));
    }

    @Override
    public int getItemCount() {
        // Before setDataList is called firstName is null, so the list shows no rows.
        if(firstName!=null)
            return firstName.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text1, text2, text3;

        public MyViewHolder(View view) {
            super(view);
            text1=view.findViewById(R.id.text1);
            text2=view.findViewById(R.id.text2);
            text3=view.findViewById(R.id.text3);
        }
    }
}
