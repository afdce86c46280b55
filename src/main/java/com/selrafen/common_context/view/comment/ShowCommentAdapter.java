/*
 * Renders a comment thread recursively: each row shows a comment's text and like count and embeds
 * its own RecyclerView, filled by a new ShowCommentAdapter over that comment's replies at one
 * level deeper. The level picks the row decoration: top-level rows show line4 and the comment
 * icon, replies hide line4 and use a different icon. setDataList must supply the list, context and
 * level before rows are bound.
 */
package com.selrafen.common_context.view.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.models.comment.Comment;

import java.util.List;

public class ShowCommentAdapter extends RecyclerView.Adapter<ShowCommentAdapter.MyViewHolder>{

    private List<Comment> data_list;
    private Context context;
    /**
     * 0 for top-level comments; each nested adapter is created with its parent's level plus one.
     */
    private int level = 0;

    public void setDataList(Context pContext, List<Comment> datalist, int _level) {
        data_list = datalist;
        context = pContext;
        level = _level;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_show_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text1.setText(data_list.get(position).message);
        // For example, 5 likes shows "5 " followed by the score string.
        holder.text2.setText(data_list.get(position).likes + " " + context.getString(R.string.score));

        if (position == data_list.size() - 1 &&
                data_list.get(position).children.size() == 0) {
            holder.line3.setVisibility(View.GONE);
        } else {
            holder.line3.setVisibility(View.GONE);
        }

        // Only level 0 shows line4, so nested replies render without it.
        if (level == 0) {
            holder.line4.setVisibility(View.VISIBLE);
            holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_comment));
        } else {
            holder.line4.setVisibility(View.GONE);
            holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_008_customer_service));
        }

        // A fresh child adapter and layout manager on every bind keep a recycled row from showing
        // an earlier comment's replies; recursion stops where children is empty but needs children
        // to be non-null.
        ShowCommentAdapter child_list_adapter = new ShowCommentAdapter();
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
        child_list_adapter.setDataList(context, data_list.get(position).children,level + 1);
        holder.recycler_view.setAdapter(child_list_adapter);

    }

    @Override
    public int getItemCount() {
        // Zero until setDataList supplies a list.
        if (data_list != null){
            return data_list.size();
        }else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView text1;
        private TextView text2;
        View line3;
        View line4;
        ImageView image1;
        private RecyclerView recycler_view;


        public MyViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in item_show_comment with a matching view type.
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            line3 = (View) itemView.findViewById(R.id.line3);
            line4 = (View) itemView.findViewById(R.id.line4);
            image1 = (ImageView) itemView.findViewById(R.id.image1);

        }
    }
}
