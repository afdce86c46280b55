/*
 * Holds the country rows for the picker, sorted by fname and grouped under sticky letter headers.
 * addAll replaces the rows and the search string together, sorts, then notifies the view.
 * getHeaderId and onBindHeaderViewHolder read that search string and each row's first character to
 * decide the group and its label. Row views and header views inflate the same layout and differ
 * only in which text views are visible.
 */
package com.selrafen.city_context.view.country;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.R;
import com.selrafen.common_context.models.city.CountryList;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ItemHolder> implements
        StickyRecyclerHeadersAdapter<CountryListAdapter.ItemHeaderHolder> {

    /**
     * This is the same list object the activity passed in; addAll clears and refills it rather
     * than replacing it.
     */
    private List<CountryList> data_list;
    String search = "";

    CountryListAdapter(List<CountryList> data_list) {
        this.data_list = data_list;
        // Stable ids require getItemId to give each row its own id; ids here are taken from fname,
        // so they stay distinct only while names do.
        setHasStableIds(true);
    }

    /**
     * search is set before notifyDataSetChanged because getHeaderId recomputes header ids from it
     * on rebind.
     */
    void addAll(List<CountryList> data_list, String search) {
        this.search = search;
        this.data_list.clear();
        this.data_list.addAll(data_list);
        // Collections.sort works in place and sorting returns the same list, so this reassignment
        // keeps the same object.
        this.data_list = sorting(this.data_list);
        notifyDataSetChanged();
    }

    public List<CountryList> sorting(List<CountryList> data_list) {
        Collections.sort(data_list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // String.compareTo orders by UTF-16 code unit, not by locale collation; a null
                // fname throws here.
                return ((CountryList) o1).fname.compareTo(((CountryList) o2).fname);
            }
        });
        return data_list;
    }

    CountryList getItem(int position) {
        return this.data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).fname.hashCode();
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
        // fname must be non-empty, since charAt(0) throws on an empty string.
        char firstChar = getItem(position).fname.charAt(0);
        // The header library starts a new header wherever consecutive ids differ. With
        // "default_city", every row gets the id '*' and so shares one header; otherwise both alef
        // forms map to the same id and share a header when adjacent.
        return search.equals("default_city") ? '*' : ((String.valueOf(firstChar).startsWith("ا")
                || getItem(position).fname.startsWith("آ"))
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
        // showItemCity leaves only the letter view visible; INVISIBLE keeps the space of the name
        // views, so a header keeps the row height.
        holder.showItemCity();
        char firstChar = getItem(position).fname.charAt(0);
        // Labels follow the same three cases as getHeaderId, so each header id always gets one
        // label.
        if (search.equals("default_city"))
            holder.bindHeader("*");
        else if (String.valueOf(firstChar).startsWith("ا") || getItem(position).fname.startsWith("آ"))
            holder.bindHeader("الف");
        else
            holder.bindHeader(String.valueOf(getItem(position).fname.charAt(0)));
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
                // The '*' group gets a fixed label tinted color4; Context.getColor exists only
                // from API 23, so older versions read the color through Resources.
                letter.setText("پـرتردد");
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

        void bindItem(CountryList item) {
            name.setText(item.fname);
            name_en.setText(item.ename);
        }

        /**
         * Hides the letter and shows both names; INVISIBLE keeps the letter's space so rows line
         * up with headers.
         */
        private void showItemHeader() {
            letter.setVisibility(View.INVISIBLE);
            name.setVisibility(View.VISIBLE);
            name_en.setVisibility(View.VISIBLE);
        }
    }

}
