/*
 * Shows categories as rows of logo, name and an arrow that is present only when the row has
 * children, and routes taps into either deeper browsing or a final choice. setDataList must run
 * before binding: it stores the list, the context used for image loading and the two callbacks,
 * then refreshes everything. Continents always drill down through the CategoryFragment callback;
 * cities and countries drill down when they have children and otherwise go to the CategoryAction
 * callback as the selected category.
 */
package com.selrafen.common_context.view.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder>{

    /**
     * Null until setDataList is called; getItemCount returns zero in that state.
     */
    private List<CategoryList> data_list;
    private Context context;
    private String lang = "";

    /**
     * Gets child lists when a row with deeper levels is tapped.
     */
    MainPresenterInterface.CategoryFragment views;
    /**
     * Gets the selected category once a childless city or country is tapped.
     */
    MainPresenterInterface.CategoryAction action_views;

    public void setDataList(MainPresenterInterface.CategoryFragment mViews , MainPresenterInterface.CategoryAction mAction_views , Context pContext, List<CategoryList> datalist) {
        views = mViews;
        action_views = mAction_views;
        data_list = datalist;
        context = pContext;
        lang = pContext.getString(R.string.lang);

        // Redraws every row, since the whole list reference has just changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_list, parent, false);
        return new CategoryListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryListAdapter.MyViewHolder holder, int position) {

        // Picasso shows image_preloader while loading and error_loading on failure, binding into
        // the holder's reused image view.
        Picasso.with(context).load(data_list.get(position).logo)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);

        holder.text1.setText(data_list.get(position).name);
        
        // GONE removes the arrow from the layout entirely rather than keeping its space as
        // INVISIBLE would; children must be non-null here.
        if (data_list.get(position).children.size() > 0)
            holder.btn1.setVisibility(View.VISIBLE);
        else
            holder.btn1.setVisibility(View.GONE);

        holder.main_layer.setOnClickListener((view) -> {

            // A continent drills down even when its children list is empty; any type other than
            // the three checked, or a null or empty one, leaves the tap without effect.
            if (!PublicFunction.isNullOrEmpty(data_list.get(position).category_type) &&
                    data_list.get(position).category_type.equals("continent")) {

                views.set_data_children_category(data_list.get(position).children);

            } else if ((!PublicFunction.isNullOrEmpty(data_list.get(position).category_type) &&
                    data_list.get(position).category_type.equals("city")) ||
                    (!PublicFunction.isNullOrEmpty(data_list.get(position).category_type) &&
                    data_list.get(position).category_type.equals("country"))) {

                // For example, a country with two cities shows those cities, while a city without
                // children is reported as selected.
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
        // Guards the null list before the first setDataList call.
        if (data_list != null){
            return data_list.size();
        }else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main_layer;
        SelectableRoundedImageView image1;
        TextView text1;
        ImageView btn1;

        public MyViewHolder(View itemView) {
            super(itemView);

            // These casts must match the view types declared for these ids in item_category_list,
            // or building the holder fails.
            main_layer = (RelativeLayout) itemView.findViewById(R.id.main_layer);
            image1 = (SelectableRoundedImageView) itemView.findViewById(R.id.image1);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            btn1 = (ImageView) itemView.findViewById(R.id.btn1);

        }
    }
}
