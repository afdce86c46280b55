/*
 * Lists the details of one fare rule, with each row showing a category title above its rule text.
 * RulesAdapter creates one of these adapters for each fare-rule card it binds and passes in that
 * rule's RuleDetails list.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info.role_info;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.international_flight.role.RuleDetail;
import com.selrafen.international_flight_context.R;

import java.util.List;

public class FireRuleDetailAdapter extends RecyclerView.Adapter<FireRuleDetailAdapter.MyViewHolder> {

    private List<RuleDetail> data_list;
    private Context context;

    public void setDataList(Context context, List<RuleDetail> Data_list) {
        this.data_list = Data_list;
        this.context = context;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_if_fire_rule_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.text1.setText(data_list.get(position).Category);
        holder.text2.setText(data_list.get(position).Rules);



        //set justify text
        if(Build.VERSION.SDK_INT >= 26){
            holder.text2.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

    }

    @Override
    public int getItemCount() {

        // A fare rule whose RuleDetails is null produces an empty nested list here instead of an
        // error.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text1, text2;


        public MyViewHolder(View view) {
            super(view);

            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);


        }
    }


}
