/*
 * Binds a list of PassengerInformation records into rows of item_passenger_history and reports row
 * taps back through a listener. Each row shows a name line and one identifying line. setDataList
 * must be called before any row appears, because getItemCount reports 0 while the list is null.
 * That call stores the listener, the context used for date formatting and the list, then redraws
 * every row.
 */
package com.selrafen.common_context.view.passenger_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;

import java.util.List;

public class PassengerHistoryAdapter extends RecyclerView.Adapter<PassengerHistoryAdapter.MyViewHolder> {

    private List<PassengerInformation> data_list;
    private Context context;
    /**
     * Static, so the listener stored by setDataList is shared by every adapter instance, and the
     * latest setDataList call decides who receives taps from any of them.
     */
    static MainPresenterInterface.OptionSelectedFragment views;
    /**
     * Scratch value reused across binds; it is only read inside the same onBindViewHolder call
     * that fills it.
     */
    DateTimeFormat birth_day;

    public void setDataList(MainPresenterInterface.OptionSelectedFragment views, Context context, List<PassengerInformation> data_list) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The second line uses the first available of melliCode, passportId and birthday, in that
        // order, so a record with both melliCode and passportId shows only melliCode.
        holder.text1.setText(data_list.get(position).firstNameFa + " " + data_list.get(position).lastNameFa);

        if (!PublicFunction.isNullOrEmpty(data_list.get(position).melliCode)) {
            holder.text2.setText(data_list.get(position).melliCode);
        } else if (!PublicFunction.isNullOrEmpty(data_list.get(position).passportId)) {
            holder.text2.setText(data_list.get(position).passportId);
        } else if (data_list.get(position).birthdayT != 0) {
            // birthdayT is treated as seconds and scaled by 1000. The Long unboxes, so the
            // multiply runs in long: 1,600,000,000 becomes 1,600,000,000,000 without int overflow.
            birth_day = MakeDateFormat.getTimeFormat(context, Long.valueOf(data_list.get(position).birthdayT) * 1000);
            // Nationality 1 shows the j_format4 string of the date and nationality 2 shows its
            // m_format4 string.
            if (data_list.get(position).nationality == 1) {
                holder.text2.setText(birth_day.j_format4);
            } else if (data_list.get(position).nationality == 2) {
                holder.text2.setText(birth_day.m_format4);
            }
        } else {
            // Clears text left in a recycled holder when the record has no identifier and no
            // birthday.
            holder.text2.setText("");
        }

        // Sends type 2 with the position captured at bind time. The listener is read from the
        // static field when the tap happens, not when the row is bound.
        holder.main_layer.setOnClickListener(view -> views.selectedItem(2, position));
    }

    @Override
    public int getItemCount() {
        return data_list != null ? data_list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main_layer;
        TextView text1, text2;

        public MyViewHolder(View view) {
            super(view);

            // The item layout must provide main_layer as a RelativeLayout and text1 and text2 as
            // TextViews, or these casts fail.
            main_layer = (RelativeLayout) view.findViewById(R.id.main_layer);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
        }
    }

}
