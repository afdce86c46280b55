/*
 * Shows one row per passenger from a set of parallel string lists, where the value at index i of
 * every list belongs to passenger i. setDataList stores the lists and the context, then refreshes
 * the list. getItemCount takes the length of the first-name list, and onBindViewHolder reads each
 * list at the row position to fill three text views.
 */
package com.selrafen.service_context.view._5_wait_reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.service_context.R;

import java.util.List;

public class ServiceShowPassengerInfoAdapter extends RecyclerView.Adapter<ServiceShowPassengerInfoAdapter.MyViewHolder> {
    /**
     * These are parallel lists. Each must hold at least as many entries as firstName, since the
     * row count comes from it and every row reads all of them at the same index.
     */
    List<String> firstName ,lastName,firstNameE,lastNameE ,pGender,pType, meliCode,  passNumber;
    private Context context;

    public void setDataList(Context context ,List<String> firstName,
                            List<String> lastName,
                            List<String> firstNameE ,
                            List<String> lastNameE ,
                            List<String> pGender ,
                            List<String> pType ,
    List<String> meliCode ,
            List<String> passNumber) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_show_passenger_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text1.setText(firstName.get(position) +" " + lastName.get(position));
        // pType and pGender hold 1-based codes as text, so subtracting one gives the array index.
        // For example, pType "2" with pGender "1" reads passenger_type[1] and gender_list[0]. A
        // code that is not numeric or falls outside the array throws.
        holder.text2.setText(context.getResources().getStringArray(R.array.passenger_type)[Integer.valueOf(pType.get(position)) -1]+
                "("+context.getResources().getStringArray(R.array.gender_list)[Integer.valueOf(pGender.get(position)) -1] +")");

        // Type 1 shows the meliCode entry and type 2 the passNumber entry; any other type leaves
        // text3 as it was.
        if (pType.get(position).equals("1")){
            holder.text3.setText(context.getString(R.string.mlicode)+": " + meliCode.get(position));
        } else if (pType.get(position).equals("2")){
            holder.text3.setText(context.getString(R.string.passport_num)+ " : " + passNumber.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Before setDataList runs the lists are null, so the list shows no rows.
        if(firstName != null){
            return firstName.size();
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text1 , text2 ,text3;

        public MyViewHolder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            text3 = (TextView) itemView.findViewById(R.id.text3);
        }
    }
}
