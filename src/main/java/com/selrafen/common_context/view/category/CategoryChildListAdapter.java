/*
 * Renders one level of a category tree as image tiles and routes taps by the item's
 * `category_type`. The fragment supplies the list along with two callbacks. The first,
 * `CategoryFragment`, receives a child list to show when the user drills down. The second,
 * `CategoryAction`, receives a category the user finally picks. Each bind sets the logo, two
 * names, a marker for children and an image style that depends on whether the type is "city".
 */
package com.selrafen.common_context.view.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.my_class.PublicFunction;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CategoryChildListAdapter extends RecyclerView.Adapter<CategoryChildListAdapter.MyViewHolder> {

    private List<CategoryList> data_list;
    private Context context;
    private String lang = "";
    /**
     * Receives child lists so the hosting fragment can redraw one level deeper.
     */
    MainPresenterInterface.CategoryFragment views;
    /**
     * Receives the chosen category once there is nowhere further to descend.
     */
    MainPresenterInterface.CategoryAction action_views;

    public CategoryChildListAdapter() {

    }

    //set data for list
    public void setDataList(MainPresenterInterface.CategoryFragment views,
                            MainPresenterInterface.CategoryAction action_views,
                            Context context, List<CategoryList> data_list) {

        this.views = views;
        this.action_views = action_views;
        this.data_list = data_list;
        this.context = context;
        // Read from string resources each time data is set, so it follows the context's current
        // locale resources.
        lang = context.getString(R.string.lang);

        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_child_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {

        // Loads the logo asynchronously. The placeholder shows while loading and the error image
        // replaces it if loading fails.
        Picasso.with(context).load(data_list.get(position).logo)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(myViewHolder.image1);

        myViewHolder.text1.setText(data_list.get(position).name);
        myViewHolder.text2.setText(data_list.get(position).name_en);

        // The marker shows when there are children to open. `INVISIBLE` still reserves the
        // marker's space, so the tiles stay aligned. `children` must be non-null here.
        if (data_list.get(position).children.size() > 0)
            myViewHolder.btn1.setVisibility(View.VISIBLE);
        else
            myViewHolder.btn1.setVisibility(View.INVISIBLE);


        // "city" tiles fill the image edge to edge and hide the round overlay. Every other type,
        // including a null or empty one, gets the overlay and an inset, centred image.
        if (!PublicFunction.isNullOrEmpty(data_list.get(position).category_type)
                && data_list.get(position).category_type.equals("city")) {

            myViewHolder.image2.setVisibility(View.INVISIBLE);
            myViewHolder.image1.setPadding(0, 0, 0, 0);
            myViewHolder.image1.setScaleType(ImageView.ScaleType.FIT_XY);


        } else {

            myViewHolder.image2.setVisibility(View.VISIBLE);
            // `setPadding` takes pixels, so the 30 px inset looks smaller on denser screens.
            myViewHolder.image1.setPadding(30, 30, 30, 30);
            myViewHolder.image1.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }


        // The item is read again at tap time using the captured position.
        myViewHolder.main_layer.setOnClickListener(view -> {

            // "continent" always drills down, even when it has no children.
            if (!PublicFunction.isNullOrEmpty(data_list.get(position).category_type)
                    && data_list.get(position).category_type.equals("continent")) {

                views.set_data_children_category(data_list.get(position).children);

            } else if (!PublicFunction.isNullOrEmpty(data_list.get(position).category_type)
                    && data_list.get(position).category_type.equals("city") ||
                    !PublicFunction.isNullOrEmpty(data_list.get(position).category_type)
                            && data_list.get(position).category_type.equals("country")) {

                // A city or country with children drills down. One without children is reported as
                // the selection.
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
        if (null != data_list)
            return data_list.size();
        return 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        SelectableRoundedImageView image1;
        CircleImageView image2;
        TextView text1, text2;
        ImageView btn1;

        public MyViewHolder(View itemView) {
            super(itemView);

            main_layer = itemView.findViewById(R.id.main_layer);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            btn1 = itemView.findViewById(R.id.btn1);

        }
    }

}
