/*
 * Binds DomesticFlightHistory records to item_show_ticket rows for all five order-history lists.
 * setDataList must run before any row is bound, because binding uses the stored context for
 * drawables, colors and starting activities. Each row fills its text slots from the record's
 * ticket and colors the payment and status badges. Tapping the download icon opens ticket.pdflink
 * in an external viewer.
 */
package com.selrafen.tourgardan.view.order_history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.order_history.DomesticFlightHistory;
import com.selrafen.common_context.my_class.PublicFunction;
import com.tourgardan.android.R;

import java.util.List;

public class ShowTicketAdapter extends RecyclerView.Adapter<ShowTicketAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so the order the fragment sorted into before setDataList is
     * the row order.
     */
    private List<DomesticFlightHistory> data_list;
    /**
     * Set only through setDataList. It is used in binding for resources and for startActivity.
     */
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Positional slots whose contents are chosen in onBindViewHolder: for example, text1 holds
         * the airline, text11 the ticket id and text8 the price.
         */
        TextView text1,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11;
        ImageView download_icon;
        ImageView tick_icon;

        public MyViewHolder(View view) {
            super(view);
            text1=(TextView) view.findViewById(R.id.text1);
            text2=(TextView) view.findViewById(R.id.text2);
            text3=(TextView) view.findViewById(R.id.text3);
            text4=(TextView) view.findViewById(R.id.text4);
            text5=(TextView) view.findViewById(R.id.text5);
            text6=(TextView) view.findViewById(R.id.text6);
            text7=(TextView) view.findViewById(R.id.text7);
            text8=(TextView) view.findViewById(R.id.text8);
            text9=(TextView) view.findViewById(R.id.text9);
            text10=(TextView) view.findViewById(R.id.text10);
            text11=(TextView) view.findViewById(R.id.text11);
            download_icon = (ImageView) view.findViewById(R.id.download_icon);
            tick_icon=(ImageView) view.findViewById(R.id.tick_icon);

        }
    }

    public void setDataList(Context context,List<DomesticFlightHistory> data_list){
        this.data_list=data_list;
        this.context =context;
        // Rebinds every visible row without computing a diff.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_ticket, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //payment status
        holder.text10.setText(data_list.get(position).ticket.paymentStatusF);
        // Counts as paid only when paymentStatus is exactly "1". Null, empty, "0" or "2" all get
        // the cancel icon with color7, while "1" gets the check icon with color8.
        if (PublicFunction.isNullOrEmpty(data_list.get(position).ticket.paymentStatus) || !data_list.get(position).ticket.paymentStatus.equals("1")){
            holder.tick_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cancel));
            holder.text10.setTextColor(context.getResources().getColor(R.color.color7));
        }else {
            holder.tick_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checked));
            holder.text10.setTextColor(context.getResources().getColor(R.color.color8));
        }

        //وضعیت
        holder.text9.setText(data_list.get(position).ticket.statusF);
        // Only status "3" gets the success background. Any other value, including null or empty,
        // gets the fail background.
        if (PublicFunction.isNullOrEmpty(data_list.get(position).ticket.status) || !data_list.get(position).ticket.status.equals("3")){
            holder.text9.setBackground(context.getResources().getDrawable(R.drawable.background_fail_sell));
        }else {
            holder.text9.setBackground(context.getResources().getDrawable(R.drawable.background_success_sell));
        }

        // If any line here throws, the rest are skipped and the price shows 0. Fields set before
        // the failure keep their new text.
        try {
            holder.text1.setText(data_list.get(position).ticket.airline);
            holder.text2.setText("رفرنس : "+data_list.get(position).ticket.pnr);
            holder.text11.setText("کد رزرو : "+data_list.get(position).ticket.id);
            holder.text3.setText("مبدا و مقصد : "+data_list.get(position).ticket.fromf+" به "+data_list.get(position).ticket.tof);
            // Java string concatenation turns a null field into the literal text "null" here
            // rather than throwing.
            holder.text4.setText("تعداد مسافر : "+data_list.get(position).ticket.passengersCount+"نفر");
            holder.text5.setText("تاریخ رزرو : "+data_list.get(position).ticket.registerdateF);
            holder.text6.setText("تاریخ حرکت : "+data_list.get(position).ticket.dateF);
            holder.text7.setText("ساعت حرکت : "+data_list.get(position).ticket.departure);

            // finalPrice goes through Integer.valueOf and then formatPrice. If either throws, the
            // catch sets the price text to 0 rial.
            String price = String.valueOf(PublicFunction.formatPrice(Integer.valueOf(data_list.get(position).ticket.finalPrice)));
            holder.text8.setText("مبلغ : "+price+" ریال");
        }catch (Exception ex){
            holder.text8.setText("مبلغ : 0 ریال");
        }

        // The lambda captures the bind-time position and looks it up in the list as it is when the
        // tap happens.
        holder.download_icon.setOnClickListener(view -> {
            try {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Uri.parse throws on a null link, and startActivity throws when no app can view
                // the URI. Both are caught here, so the tap only logs the error.
                intent.setData(Uri.parse(data_list.get(position).ticket.pdflink));
                context.startActivity(intent);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setDataList supplies a non-null list.
        if (data_list!=null){
            return data_list.size();
        }
        return 0;
    }
}
