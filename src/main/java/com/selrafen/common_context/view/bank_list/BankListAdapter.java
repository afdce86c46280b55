/*
 * Shows a list of banks in a RecyclerView, one row per Bank with a name, an image and a selection
 * marker. The caller passes the list, the id of the chosen bank and a listener through
 * setDataList, which also reads the language string resource. onBindViewHolder then picks the name
 * field by that language, loads the image with Picasso, and draws a filled or empty circle
 * depending on whether the row's id matches the selected id. Tapping a row hands its Bank to the
 * listener's selectedBank.
 */
package com.selrafen.common_context.view.bank_list;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.Bank;
import com.selrafen.common_context.my_class.PublicFunction;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.MyViewHolder> {
    private List<Bank> data_list;
    private Context context;
    /**
     * Stays "fa" until setDataList reads R.string.lang, so any row bound before that shows nameP.
     */
    private String lang = "fa";
    /**
     * Compared against each Bank.id to choose which row gets ic_done_circle; it changes only
     * through setDataList, so moving the selection means calling that method again with the new
     * id.
     */
    private int selected;
    MainPresenterInterface.BankList views;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View selected;
        RelativeLayout main_layer;

        public MyViewHolder(View view) {
            super(view);
            main_layer = view.findViewById(R.id.main_layer);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
            selected = view.findViewById(R.id.selected);
        }
    }

    /**
     * Stores everything and redraws every row. context must be non-null here because it is read at
     * once for the language resource.
     */
    public void setDataList(MainPresenterInterface.BankList views, Context context, List<Bank> data_list, int selected) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        this.selected = selected;
        lang = context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_banks, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the exact value "en" shows name; every other language falls back to nameP.
        if (lang.equals("en")) {
            holder.name.setText(data_list.get(position).name);
        } else {
            holder.name.setText(data_list.get(position).nameP);
        }

        // With a non-empty link the image is fetched from it, showing image_preloader while
        // loading and error_loading if the load fails.
        if (!PublicFunction.isNullOrEmpty(data_list.get(position).link)) {
            Picasso.with(context).load(data_list.get(position).link)
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader)
                    .into(holder.image);
        } else {
            // A row with no link and id -100 gets the fixed credit_card_blue drawable for all
            // three states; other rows without a link make no Picasso call here.
            if (data_list.get(position).id == -100) {
                Picasso.with(context).load(R.drawable.credit_card_blue)
                        .error(R.drawable.credit_card_blue)
                        .placeholder(R.drawable.credit_card_blue)
                        .into(holder.image);
            }
        }

        int sdk_version = android.os.Build.VERSION.SDK_INT;
        if (data_list.get(position).id == selected) {
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices set the same
            // drawable through the deprecated setBackgroundDrawable.
            if (sdk_version < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                holder.selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_circle));
            } else {
                holder.selected.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_done_circle));
            }
        } else {
            if (sdk_version < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                holder.selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle));
            } else {
                holder.selected.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_circle));
            }
        }

        // The listener captures the bound position and reads the Bank from data_list when tapped.
        holder.main_layer.setOnClickListener(view -> views.selectedBank(data_list.get(position)));
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setDataList has run, so the RecyclerView binds no rows against a null
        // list.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }
}
