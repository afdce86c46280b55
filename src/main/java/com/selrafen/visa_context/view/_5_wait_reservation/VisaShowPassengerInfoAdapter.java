/*
 * Binds one row per passenger from eight parallel string lists, showing the full name, a
 * type-and-gender line and an identity-number line. setDataList replaces all the lists at once and
 * refreshes the list. Rows are read by position, so every list must be at least as long as
 * firstName, whose size sets the row count.
 */
package com.selrafen.visa_context.view._5_wait_reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.visa_context.R;

import java.util.List;

public class VisaShowPassengerInfoAdapter extends RecyclerView.Adapter<VisaShowPassengerInfoAdapter.MyViewHolder> {

    private Context context;
	/**
	 * These are parallel lists: index i of each one describes the same passenger. They are kept as
	 * the references passed to setDataList.
	 */
	List<String> firstName,lastName,
			firstNameE,lastNameE,
			pGender,pType,meliCode,passNumber;
	public void setDataList(Context context,List<String> firstName,List<String> lastName,
							List<String> firstNameE,List<String> lastNameE,
							List<String> pGender,List<String> pType,
							List<String> meliCode,List<String> passNumber){
        this.context=context;
		this.firstName=firstName;
		this.lastName=lastName;
		this.firstNameE=firstNameE;
		this.lastNameE=lastNameE;
		this.pGender=pGender;
		this.pType=pType;
		this.meliCode=meliCode;
		this.passNumber=passNumber;
		notifyDataSetChanged();
	}

	@Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemview = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_visa_show_passenger_info, parent, false);
		return new MyViewHolder(itemview);
	}

	@Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
		holder.text1.setText(firstName.get(position)+" "+lastName.get(position));
        // pType and pGender hold 1-based numbers used as indexes into string arrays, so pType "2"
        // picks element 1 of passenger_type. A non-numeric value makes Integer.valueOf throw.
        holder.text2.setText(context.getResources().getStringArray(R.array.passenger_type)[Integer.valueOf(pType.get(position))-1]+
                "("+context.getResources().getStringArray(R.array.gender_list)[Integer.valueOf(pGender.get(position))-1]+")");
		// Type "1" rows show the R.string.mlicode label with meliCode, and type "2" rows show the
		// passport label with passNumber.
		if(pType.get(position).equals("1")){
			holder.text3.setText(context.getString(R.string.mlicode)+": "+meliCode.get(position));
		}else if(pType.get(position).equals("2")){
            holder.text3.setText(context.getString(R.string.passport_num)+" : "+passNumber.get(position));
        }
	}

	@Override
    public int getItemCount() {
        // The lists are null until setDataList runs, so the list reports zero rows before then.
        if(firstName!=null) {
            return firstName.size();
        }else{
            return 0;
        }
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView text1,text2,text3;

		public MyViewHolder(View view) {
            super(view);
			text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
            text3 = (TextView) view.findViewById(R.id.text3);
		}
	}
}
