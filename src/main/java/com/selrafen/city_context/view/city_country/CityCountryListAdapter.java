/*
 * Backs the city list with rows sorted by name and grouped under sticky headers by first letter.
 * The activity fills it through addAll, which also passes the query that decides the grouping.
 * Both rows and headers inflate item_select_city and toggle which text views are visible. A row
 * shows the two names, and a header shows only the letter. For the "default_city" query every row
 * shares one '*' header, labelled with the full_of_traffic text.
 */
package com.selrafen.city_context.view.city_country;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.R;
import com.selrafen.common_context.models.city.CityList;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityCountryListAdapter extends RecyclerView.Adapter<CityCountryListAdapter.ItemHolder> implements StickyRecyclerHeadersAdapter<CityCountryListAdapter.ItemHeaderHolder> {

    Context context;
    /**
     * Set by addAll. "default_city" collapses all rows under one '*' header.
     */
    String search = "";
    /**
     * This is the list object passed to the constructor and is refilled in place by addAll.
     */
    private List<CityList> data_list;


    CityCountryListAdapter(Context context, List<CityList> arrayList) {
        this.context = context;
        data_list = arrayList;
        setHasStableIds(true);
    }

    /**
     * The server list is copied into the existing list and sorted in place. notifyDataSetChanged
     * then rebinds every row and header.
     */
    void addAll(List<CityList> lst, String search_input) {
        search = search_input;
        data_list.clear();
        data_list.addAll(lst);
        data_list = sorting(data_list);
        notifyDataSetChanged();
    }

    /**
     * Sorts in place and returns the same list. It compares name_en when the lang resource is "en"
     * and name otherwise. String.compareTo orders by UTF-16 code units, not by locale, and a null
     * name throws.
     */
    public List<CityList> sorting(List<CityList> continent_items) {
        Collections.sort(continent_items, new Comparator() {
            @Override
            public int compare(Object observation, Object otherObservation) {
                if (context.getString(R.string.lang).equals("en")) {
                    return ((CityList) observation).name_en.compareTo(((CityList) otherObservation).name_en);
                } else {
                    return ((CityList) observation).name.compareTo(((CityList) otherObservation).name);
                }
            }
        });
        return continent_items;
    }

    CityList getItem(int position) {
        return data_list.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Stable ids come from the hash of name, so rows keep their identity across
        // notifyDataSetChanged.
        return getItem(position).name.hashCode();
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_city, viewGroup, false);
        return new ItemHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, final int position) {
        // Item rows hide the letter view and show both names.
        itemHolder.showItemHeader();
        itemHolder.bindItem(getItem(position));
    }

    /**
     * The row's name must be non-empty, or charAt(0) throws. The returned char widens to long.
     * Rows with equal ids share one header, and since the list is sorted, equal first letters sit
     * next to each other.
     */
    @Override
    public long getHeaderId(int position) {
        Character name = null;
        if (context.getString(R.string.lang).equals("en")) {
            name = getItem(position).name_en.charAt(0);
        } else {
            name = getItem(position).name.charAt(0);
        }
        // The default list shares a single '*' header; names starting with "ا" or "آ" are grouped
        // under 'ا' so both forms fall under one letter.
        return search.equals("default_city") ? '*' : (String.valueOf(name).startsWith("ا") || String.valueOf(name).startsWith("آ")) ? 'ا' : name;
    }


    @NonNull
    @Override
    public ItemHeaderHolder onCreateHeaderViewHolder(@NonNull ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_city, viewGroup, false);
        return new ItemHeaderHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull ItemHeaderHolder holder, int position) {
        // The header shows only the letter view.
        holder.showItemCity();
        Character name = null;
        // The header text is built from a row of its group and uses the same language choice and
        // alef merge as getHeaderId, so the label matches the grouping.
        if (context.getString(R.string.lang).equals("en")) {
            name = getItem(position).name_en.charAt(0);
        } else {
            name = getItem(position).name.charAt(0);
        }
        if (search.equals("default_city")) {
            holder.bindHeader("*");
        } else {
            // The merged alef group gets the label "الف" instead of a single character.
            holder.bindHeader((String.valueOf(name).startsWith("ا") || String.valueOf(name).startsWith("آ")) ? "الف" : String.valueOf(name));
        }
    }

    class ItemHeaderHolder extends RecyclerView.ViewHolder {
        private TextView letter;
        private TextView name;
        private TextView name_en;

        ItemHeaderHolder(View view) {
            super(view);
            letter = view.findViewById(R.id.letter);
            name = view.findViewById(R.id.name);
            name_en = view.findViewById(R.id.name_en);
        }

        void bindHeader(String val) {
            // The default list's "*" header shows the full_of_traffic text in color4.
            // Context.getColor(int) exists from API 23, so older versions use Resources.getColor.
            if (val.contains("*")) {
                letter.setText(context.getString(R.string.full_of_traffic));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    letter.setTextColor(itemView.getContext().getColor(R.color.color4));
                } else {
                    letter.setTextColor(itemView.getContext().getResources().getColor(R.color.color4));
                }
            } else {
                letter.setText(val);
            }
        }

        private void showItemCity() {
            letter.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the name views' space, so a header takes the same layout as a row.
            name.setVisibility(View.INVISIBLE);
            name_en.setVisibility(View.INVISIBLE);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView letter;
        private TextView name;
        private TextView name_en;

        ItemHolder(View view) {
            super(view);
            letter = view.findViewById(R.id.letter);
            name = view.findViewById(R.id.name);
            name_en = view.findViewById(R.id.name_en);
        }

        void bindItem(CityList items) {
            name.setText(items.name);
            name_en.setText(items.name_en);

        }

        private void showItemHeader() {
            letter.setVisibility(View.INVISIBLE);
            name.setVisibility(View.VISIBLE);
            name_en.setVisibility(View.VISIBLE);
        }

    }

}
