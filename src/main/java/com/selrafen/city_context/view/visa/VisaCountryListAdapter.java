/*
 * Feeds the visa country picker's RecyclerView with CountryList rows sorted by name and grouped
 * under sticky headers. While search is "default_city", every row falls under one '*' header
 * labelled with the full_of_traffic text. Otherwise rows are grouped by the first character of
 * name. getHeaderId and onBindHeaderViewHolder use the same conditions, so ids and labels match.
 * Rows and headers inflate one layout and differ only in which views are visible.
 */
package com.selrafen.city_context.view.visa;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.R;
import com.selrafen.common_context.models.city.CountryList;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VisaCountryListAdapter extends RecyclerView.Adapter<VisaCountryListAdapter.ItemHolder> implements StickyRecyclerHeadersAdapter<VisaCountryListAdapter.ItemHeaderHolder> {
    Context context;
    private List<CountryList> data_list;
    String search = "";


    VisaCountryListAdapter(Context context, List<CountryList> data_list) {
        this.context = context;
        this.data_list = data_list;
        // Stable ids come from getItemId, the hash of name, so an entry keeps its id wherever
        // sorting moves it.
        this.setHasStableIds(true);
    }

    /**
     * The caller's list is copied rather than kept. Sorting reorders data_list in place, and the
     * full notifyDataSetChanged covers positions that may all have shifted.
     */
    void addAll(List<CountryList> contents, String search) {
        this.search = search;
        data_list.clear();
        data_list.addAll(contents);
        data_list = this.sorting(data_list);
        notifyDataSetChanged();
    }

    public List<CountryList> sorting(List<CountryList> input) {
        // Natural String order compares UTF-16 char values, not locale collation. A null name
        // makes the comparison throw.
        Collections.sort(input, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                CountryList source1 = (CountryList) o;
                CountryList source2 = (CountryList) t1;
                int status = source1.name.compareTo(source2.name);
                return status;
            }
        });
        return input;
    }

    CountryList getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).name.hashCode();
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    @NonNull
    @Override
    public VisaCountryListAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Every row hides the letter view, which is INVISIBLE rather than GONE and so keeps its
        // space, and shows name and name_en.
        holder.showItemHeader();
        holder.bindItem(getItem(position));
    }


    @Override
    public long getHeaderId(int position) {
        // Requires a non-empty name, as charAt(0) throws otherwise. Under "default_city" all rows
        // share '*', producing a single header. Otherwise names starting with either listed
        // character share the first one's id, and others use their first char; e.g. names starting
        // with 'K' share id 75.
        char f_char = getItem(position).name.charAt(0);
        if (search.equals("default_city")) {
            return '*';
        } else if (String.valueOf(f_char).startsWith("ا") || getItem(position).name.startsWith("آ")) {
            return 'ا';
        } else {
            return f_char;
        }
    }

    @NonNull
    @Override
    public VisaCountryListAdapter.ItemHeaderHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
        return new ItemHeaderHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull ItemHeaderHolder holder, int position) {
        // Must follow the same conditions as getHeaderId, yielding "*", the fixed label for the
        // grouped characters, or the row's first character.
        holder.showItemCity();
        char f_char = getItem(position).name.charAt(0);
        if (search.equals("default_city")) {
            holder.bindHeader("*");
        } else if (String.valueOf(f_char).startsWith("ا") || getItem(position).name.startsWith("آ")) {
            holder.bindHeader("الف");
        } else {
            holder.bindHeader(String.valueOf(getItem(position).name.charAt(0)));
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView letter;
        private TextView name;
        private TextView name_en;

        ItemHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.letter);
            name = itemView.findViewById(R.id.name);
            name_en = itemView.findViewById(R.id.name_en);
        }

        void bindItem(CountryList city) {
            name.setText(city.name);
            name_en.setText(city.name_en);
        }

        private void showItemHeader() {
            letter.setVisibility(View.INVISIBLE);
            name.setVisibility(View.VISIBLE);
            name_en.setVisibility(View.VISIBLE);
        }

    }


    class ItemHeaderHolder extends RecyclerView.ViewHolder {

        private TextView letter;
        private TextView name;
        private TextView name_en;


        ItemHeaderHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.letter);
            name = itemView.findViewById(R.id.name);
            name_en = itemView.findViewById(R.id.name_en);

        }

        void bindHeader(String strLetter) {
            // Any label containing "*" becomes the full_of_traffic text in color4, which includes
            // a name starting with '*'. Context.getColor exists only from API 23, so older
            // versions go through Resources.
            if (strLetter.contains("*")) {
                letter.setText(context.getString(R.string.full_of_traffic));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    letter.setTextColor(itemView.getContext().getColor(R.color.color4));
                } else {
                    letter.setTextColor(itemView.getContext().getResources().getColor(R.color.color4));
                }
            } else {
                letter.setText(strLetter);
            }
        }

        private void showItemCity() {
            // Headers show only the letter view; the INVISIBLE name views still take their space.
            letter.setVisibility(View.VISIBLE);
            name.setVisibility(View.INVISIBLE);
            name_en.setVisibility(View.INVISIBLE);
        }

    }

}
