/*
 * Shows a strip of twelve day cells starting two days before a reference timestamp, labelling each
 * in the Persian, Gregorian or Hijri format chosen by the stored LANGUAGE setting. setDataList
 * supplies the reference time, the selected day and the listener, and must run before rows are
 * bound, since binding unboxes time_stamp. Binding computes each day's DateTimeFormat, caches it
 * by position, highlights the selected day and today, and greys days older than a day. Clicking a
 * cell either passes its date to the listener or shows a warning dialog for past days.
 */
package com.selrafen.common_context.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;

public class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.MyViewHolder> {
    Context context;
    /**
     * Fixed at twelve slots; its length is the row count, and each slot is filled when its row is
     * bound.
     */
    DateTimeFormat[] date_time = new DateTimeFormat[12];
    MainPresenterInterface.DateListFragment views;
    /**
     * show_time is scratch state shared by all bindings and overwritten on each one.
     */
    Long time_stamp, selected, show_time;
    DateTimeFormat date_today, date_selected;
    String lang = "";

    public void setDataList(MainPresenterInterface.DateListFragment views, Context context, Long time_stamp, Long selected) {

        this.views = views;
        this.context = context;
        this.time_stamp = time_stamp;
        this.selected = selected;
        date_today = MakeDateFormat.getTimeFormat(context, System.currentTimeMillis());
        date_selected = MakeDateFormat.getTimeFormat(context, selected);
        // Defaults to fa when no language has been stored.
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        notifyDataSetChanged();

    }

    public DateListAdapter() {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_list, parent, false);
        return new DateListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Row 0 is two days before time_stamp and row 2 is time_stamp itself; row 5 gives
        // time_stamp + 3 * 86400000, three days later. The offset product is int arithmetic, which
        // for rows 0 to 11 stays under 800,000,000 and so cannot overflow.
        show_time = time_stamp + (position - 2) * 86400000;
        date_time[position] = MakeDateFormat.getTimeFormat(context, show_time);
        // Any language other than fa, en or ar sets no text, leaving whatever a recycled holder
        // showed.
        switch (lang) {
            case "fa":
                holder.text2.setText(date_time[position].j_day + " " + date_time[position].j_long_month);
                holder.text3.setText(date_time[position].long_week);
                break;
            case "en":
                holder.text2.setText(date_time[position].m_day + " " + date_time[position].m_long_month);
                holder.text3.setText(date_time[position].short_week);
                break;
            case "ar":
                holder.text2.setText(date_time[position].h_day + " " + date_time[position].h_long_month);
                holder.text3.setText(date_time[position].short_week);
                break;
        }
        // Days are matched by comparing m_format1 strings, not raw timestamps.
        if (date_time[position].m_format1.equals(date_selected.m_format1)) {
            holder.main_layer.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.background_date_select_type1));
        } else holder.main_layer.setBackground(null);
        if (date_time[position].m_format1.equals(date_today.m_format1)) {
            holder.text2.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color4));
            holder.text3.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color4));
        } else {
            holder.text2.setTextColor(context.getApplicationContext().getResources().getColor(R.color.label_color));
            holder.text3.setTextColor(context.getApplicationContext().getResources().getColor(R.color.label_color));

        }
        // Runs after the today colouring so it overrides it; any day whose timestamp is at least
        // 24 hours in the past is greyed.
        if (date_time[position].time_stamp <= System.currentTimeMillis() - 86400000) {
            holder.text2.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color24));
            holder.text3.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color24));
        }
        holder.main_layer.setOnClickListener(view -> {
            // Checked at click time against the DateTimeFormat cached for this row; only days no
            // more than 24 hours in the past reach setSelectedDate.
            if (date_time[position].time_stamp >= System.currentTimeMillis() - 86400000) {
                views.setSelectedDate(date_time[position]);
            } else {
                // Both dialog callbacks are empty, so the dialog only informs.
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {
                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(context.getString(R.string.day_cannot_displayed)).setDialogToast(5000).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 12, the array's fixed length, even before setDataList has run.
        if (date_time != null) {
            return date_time.length;
        } else return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text2, text3;
        View view1;
        LinearLayout main_layer;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_layer = itemView.findViewById(R.id.main_layer);
            text2 = itemView.findViewById(R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
            view1 = itemView.findViewById(R.id.view1);
        }
    }
}
