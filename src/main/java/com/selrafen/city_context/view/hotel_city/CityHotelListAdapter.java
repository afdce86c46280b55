/*
 * Holds hotel cities for the picker, sorted and grouped under sticky letter headers in the
 * language given by R.string.lang. addAll swaps in new rows along with the search string, sorts,
 * and notifies the view. getHeaderId and onBindHeaderViewHolder pick the English or the other name
 * with the same lang check as the sort, so ordering, grouping and labels all use one field. Row
 * views and header views inflate the same layout and differ only in which text views show.
 */
package com.selrafen.city_context.view.hotel_city;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.R;
import com.selrafen.common_context.models.city.CityList;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityHotelListAdapter extends RecyclerView.Adapter<CityHotelListAdapter.ItemHolder> implements
        StickyRecyclerHeadersAdapter<CityHotelListAdapter.ItemHeaderHolder> {

    private List<CityList> data_list;
    String search = "";
    /**
     * Used to read R.string.lang and the full_of_traffic label; it is held for the adapter's whole
     * life.
     */
    Context context;

    CityHotelListAdapter(Context context, List<CityList> data_list) {
        this.context = context;
        this.data_list = data_list;
        // Stable ids come from getItemId, which hashes name even in English mode, so rows with
        // equal names share an id.
        setHasStableIds(true);
    }

    /**
     * search is stored before notifyDataSetChanged, so rebound headers read the new value.
     */
    void addAll(List<CityList> data_list, String search) {
        this.search = search;
        this.data_list.clear();
        this.data_list.addAll(data_list);
        // Collections.sort sorts in place and sorting returns the same list, so this keeps the
        // object the activity passed in.
        this.data_list = sorting(this.data_list);
        notifyDataSetChanged();
    }

    public List<CityList> sorting(List<CityList> data_list) {
        Collections.sort(data_list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // With lang "en", rows sort by name_en, otherwise by name, in UTF-16 code unit
                // order; a null value in the chosen field throws.
                if (context.getString(R.string.lang).equals("en"))
                    return ((CityList) o1).name_en.compareTo(((CityList) o2).name_en);
                else
                    return ((CityList) o1).name.compareTo(((CityList) o2).name);
            }
        });
        return data_list;
    }

    CityList getItem(int position) {
        return this.data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses name regardless of the lang setting.
        return getItem(position).name.hashCode();
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_city, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.showItemHeader();
        holder.bindItem(getItem(position));
    }

    @Override
    public long getHeaderId(int position) {
        // The first character comes from the same field the sort used, so rows with the same first
        // character are adjacent and form one header; the chosen name must be non-empty, or
        // charAt(0) throws.
        char firstChar;
        // For example, with lang "en" a row whose name_en starts with 'T' gets the id 'T'; when
        // search is "default_city", every row gets '*' instead.
        if (context.getString(R.string.lang).equals("en"))
            firstChar = getItem(position).name_en.charAt(0);
        else
            firstChar = getItem(position).name.charAt(0);
        // The madda check reads the same field used for grouping.
        return search.equals("default_city") ? '*' : ((String.valueOf(firstChar).startsWith("ا")
                || String.valueOf(firstChar).startsWith("آ"))
                ? 'ا' : firstChar);
    }

    @Override
    public ItemHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_city, parent, false);
        return new ItemHeaderHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(ItemHeaderHolder holder, int position) {
        // showItemCity leaves only the letter view visible; the hidden name views stay INVISIBLE,
        // so a header matches the row height.
        holder.showItemCity();
        char firstChar;
        if (context.getString(R.string.lang).equals("en"))
            firstChar = getItem(position).name_en.charAt(0);
        else
            firstChar = getItem(position).name.charAt(0);
        // Mirrors getHeaderId case by case, so a header id always maps to one label: the '*'
        // group, the merged alef label, or the first character.
        if (search.equals("default_city"))
            holder.bindHeader("*");
        else if (String.valueOf(firstChar).startsWith("ا") || String.valueOf(firstChar).startsWith("آ"))
            holder.bindHeader("الف");
        else
            holder.bindHeader(String.valueOf(firstChar));
    }

    /*
    Header Holder
     */
    class ItemHeaderHolder extends RecyclerView.ViewHolder {
        private TextView letter, name, name_en;

        ItemHeaderHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.letter);
            name = itemView.findViewById(R.id.name);
            name_en = itemView.findViewById(R.id.name_en);
        }

        void bindHeader(String char_letter) {
            if (char_letter.contains("*")) {
                // The '*' label comes from full_of_traffic through the adapter's context and is
                // tinted color4; Context.getColor exists only from API 23, so older versions read
                // the color through Resources.
                letter.setText(context.getString(R.string.full_of_traffic));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    letter.setTextColor(itemView.getContext().getColor(R.color.color4));
                else
                    letter.setTextColor(itemView.getContext().getResources().getColor(R.color.color4));
            } else
                letter.setText(char_letter);
        }

        private void showItemCity() {
            letter.setVisibility(View.VISIBLE);
            name.setVisibility(View.INVISIBLE);
            name_en.setVisibility(View.INVISIBLE);
        }

    }

    /*
        Item Holder
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView letter, name, name_en;

        ItemHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.letter);
            name = itemView.findViewById(R.id.name);
            name_en = itemView.findViewById(R.id.name_en);
        }

        /**
         * Fills both names whatever the lang setting; only sorting and headers follow it.
         */
        void bindItem(CityList item) {
            name.setText(item.name);
            name_en.setText(item.name_en);
        }

        /**
         * Hides the letter and shows both names, keeping the letter's space so rows line up with
         * headers.
         */
        private void showItemHeader() {
            letter.setVisibility(View.INVISIBLE);
            name.setVisibility(View.VISIBLE);
            name_en.setVisibility(View.VISIBLE);
        }
    }

}
