/*
 * Shows one level of a category tree as rows of logo, name and an arrow that appears only when the
 * row has children. setDataList must run first: it stores the list, the context Picasso loads with
 * and the two callbacks, then refreshes the whole list. A tap on a row either hands that row's
 * children to the CategoryFragment callback to drill one level down, or, for a city or country
 * with no children, passes the row to the CategoryAction callback as the final choice.
 */
package com.selrafen.common_context.view.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.my_class.PublicFunction;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryLeafListAdapter extends RecyclerView.Adapter<CategoryLeafListAdapter.MyViewHolder>{

    /**
     * Null until setDataList runs; getItemCount then reports zero, so nothing is bound before data
     * arrives.
     */
    private List<CategoryList> data_list;
    private Context context;
    private String lang = "";

    /**
     * Receives a child list when the user drills into a category; it must be set before any row is
     * tapped.
     */
    MainPresenterInterface.CategoryFragment views;
    /**
     * Receives the finally chosen category, a city or country with no children.
     */
    MainPresenterInterface.CategoryAction action_views;

    public void setDataList(MainPresenterInterface.CategoryFragment mViews , MainPresenterInterface.CategoryAction mAction_views , Context pContext, List<CategoryList> datalist) {
        views = mViews;
        action_views = mAction_views;
        data_list = datalist;
        context = pContext;
        lang = pContext.getString(R.string.lang);

        // A full refresh is used because the whole list is replaced at once, with no per-item
        // change tracking.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_leaf_list, parent, false);
        return new CategoryLeafListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Picasso shows the preloader while the logo downloads and the error image if loading
        // fails; the request targets the holder's view, so a recycled row gets the new logo.
        Picasso.with(context).load(data_list.get(position).logo)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);

        holder.text1.setText(data_list.get(position).name);
        
        // INVISIBLE keeps the arrow's space, so names stay aligned whether or not a row has
        // children; children must be non-null because size() is called on it.
        if (data_list.get(position).children.size() > 0)
            holder.btn1.setVisibility(View.VISIBLE);
        else
            holder.btn1.setVisibility(View.INVISIBLE);

        holder.main_layer.setOnClickListener((view) -> {

            // "continent" always drills down, even with no children, in which case the callback
            // gets an empty list; a null, empty or other type makes the tap do nothing.
            if (!PublicFunction.isNullOrEmpty(data_list.get(position).category_type) &&
                    data_list.get(position).category_type.equals("continent")) {

                views.set_data_children_category(data_list.get(position).children);

            } else if ((!PublicFunction.isNullOrEmpty(data_list.get(position).category_type) &&
                            data_list.get(position).category_type.equals("city")) ||
                    (!PublicFunction.isNullOrEmpty(data_list.get(position).category_type) &&
                            data_list.get(position).category_type.equals("country"))) {

                // For example, a country with three cities opens that city list, while a city with
                // none is reported as the selection.
                if (data_list.get(position).children.size() > 0) {
                    views.set_data_children_category(data_list.get(position).children);
                } else {
                    action_views.selected_category(data_list.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Empty until data is supplied, which keeps the null list from being read.
        if (data_list != null){
            return data_list.size();
        }else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        SelectableRoundedImageView image1;
        TextView text1;
        ImageView btn1;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The casts follow item_category_leaf_list: each id must exist there with this view
            // type, or the holder fails to build.
            main_layer = (LinearLayout) itemView.findViewById(R.id.main_layer);
            image1 = (SelectableRoundedImageView) itemView.findViewById(R.id.image1);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            btn1 = (ImageView) itemView.findViewById(R.id.btn1);

        }
    }
}
