/*
 * Feeds the train city picker's RecyclerView with CityYata rows sorted by dataf and grouped under
 * sticky headers by first character. addAll replaces the contents, re-sorts them and records the
 * search string that header grouping depends on. getHeaderId and onBindHeaderViewHolder apply the
 * same conditions, so each header id gets a matching label. Rows and headers inflate the same item
 * layout and differ only in which of its views are visible.
 */
package com.selrafen.city_context.view.train;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.R;
import com.selrafen.common_context.models.city.CityYata;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrainCityListAdapter extends RecyclerView.Adapter<TrainCityListAdapter.ItemHolder> implements StickyRecyclerHeadersAdapter<TrainCityListAdapter.ItemHeaderHolder> {
    Context context;
    private List<CityYata> data_list;
    String search = "";


    TrainCityListAdapter(Context context, List<CityYata> data_list) {
        this.context = context;
        this.data_list = data_list;
        // Stable ids come from getItemId, the hash of dataf, so an entry keeps its id wherever
        // sorting moves it.
        this.setHasStableIds(true);
    }

    /**
     * The caller's list is copied rather than kept. sorting then reorders data_list in place, and
     * notifyDataSetChanged redraws everything because any position may have changed.
     */
    void addAll(List<CityYata> contents, String search) {
        this.search = search;
        data_list.clear();
        data_list.addAll(contents);
        data_list = this.sorting(data_list);
        notifyDataSetChanged();
    }

    public List<CityYata> sorting(List<CityYata> input) {
        // Natural String order compares UTF-16 char values, not locale collation. A null dataf
        // makes the comparison throw.
        Collections.sort(input, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                CityYata source1 = (CityYata) o;
                CityYata source2 = (CityYata) t1;
                int status = source1.dataf.compareTo(source2.dataf);
                return status;
            }
        });
        return input;
    }

    CityYata getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).dataf.hashCode();
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    @NonNull
    @Override
    public TrainCityListAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Every row hides the letter view and shows both names. The letter view is INVISIBLE
        // rather than GONE, so it still takes its space.
        holder.showItemHeader();
        holder.bindItem(getItem(position));
    }


    @Override
    public long getHeaderId(int position) {
        // Requires a non-empty dataf, since charAt(0) throws on an empty name. With search equal
        // to "default_city" every row shares id '*', giving one header. Otherwise names starting
        // with either of the two listed characters share the first one's id, and any other name
        // uses its own first char; e.g. two names starting with 'K' both get id 75.
        char f_char = getItem(position).dataf.charAt(0);
        if (search.equals("default_city")) {
            return '*';
        } else if (String.valueOf(f_char).startsWith("ا") || getItem(position).dataf.startsWith("آ")) {
            return 'ا';
        } else {
            return f_char;
        }
    }

    @NonNull
    @Override
    public TrainCityListAdapter.ItemHeaderHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
        return new ItemHeaderHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull ItemHeaderHolder holder, int position) {
        // Must follow the same conditions as getHeaderId: the row yields "*", the fixed label for
        // the grouped pair of characters, or its own first character.
        holder.showItemCity();
        char f_char = getItem(position).dataf.charAt(0);
        if (search.equals("default_city")) {
            holder.bindHeader("*");
        } else if (String.valueOf(f_char).startsWith("ا") || getItem(position).dataf.startsWith("آ")) {
            holder.bindHeader("الف");
        } else {
            holder.bindHeader(String.valueOf(getItem(position).dataf.charAt(0)));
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

        void bindItem(CityYata city) {
            name.setText(city.dataf);
            name_en.setText(city.data);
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
            // Any label containing "*" is replaced by the full_of_traffic text in color4, so a
            // name beginning with '*' would get that label too. Context.getColor exists only from
            // API 23; older versions use the Resources call.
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
            // Headers show only the letter view; the name views stay INVISIBLE and so still take
            // their space in the layout.
            letter.setVisibility(View.VISIBLE);
            name.setVisibility(View.INVISIBLE);
            name_en.setVisibility(View.INVISIBLE);
        }

    }

}
