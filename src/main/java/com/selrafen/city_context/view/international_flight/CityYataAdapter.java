/*
 * Adapter behind the city picker: it keeps a sorted list of CityYata and serves both item rows and
 * sticky group headers from the same item_select_city layout. addAll replaces the contents,
 * remembers the query and sorts by data when the lang string resource is "en", by dataf otherwise.
 * The same language test picks the first letter that getHeaderId groups by and
 * onBindHeaderViewHolder prints. The query "default_city" puts every row under one "*" header.
 */
package com.selrafen.city_context.view.international_flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.R;
import com.selrafen.common_context.models.city.CityYata;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityYataAdapter extends RecyclerView.Adapter<CityYataAdapter.ItemHolder> implements StickyRecyclerHeadersAdapter<CityYataAdapter.ItemHeaderHolder> {

    Context context;
    /**
     * Query behind the shown data; it is compared with "default_city" to pick the header mode.
     */
    String search = "";
    private List<CityYata> data_list;

    CityYataAdapter(Context context, List<CityYata> data_list) {
        this.context = context;
        this.data_list = data_list;

        // Ids come from getItemId, so rows with equal dataf get equal ids.
        setHasStableIds(true);
    }

    /**
     * Clears and refills the list passed to the constructor, sorts it in place and redraws
     * everything; items from earlier calls are not kept.
     */
    void addAll(List<CityYata> dataList, String search) {
        this.search = search;
        data_list.clear();
        data_list.addAll(dataList);
        data_list = sorting(data_list);
        notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place and returns that same list. String.compareTo compares UTF-16
     * code units, so "Bern" sorts before "berlin" because 'B' (66) is less than 'b' (98).
     */
    public List<CityYata> sorting(List<CityYata> CityYata_list) {
        Collections.sort(CityYata_list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (context.getString(R.string.lang).equals("en"))
                    return ((CityYata) o1).data.compareTo(((CityYata) o2).data);
                else
                    return ((CityYata) o1).dataf.compareTo(((CityYata) o2).dataf);
            }
        });
        return CityYata_list;
    }

    CityYata getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the hash of dataf, so it stays the same for a city across
        // reloads.
        return getItem(position).dataf.hashCode();
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
        return new ItemHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(ItemHolder viewHolder, int position) {
        // Hides the letter slot while keeping its space, and shows both names.
        viewHolder.showItemHeader();
        viewHolder.bindItem(getItem(position));
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share a header. For "default_city" every row returns '*'. Otherwise
        // the first letter decides: "Berlin" and "Bern" both return 'B' (66) and sit under one
        // header, while alef and alef-madda both map to 'ا'.
        Character character;
        if (context.getString(R.string.lang).equals("en"))
            character = getItem(position).data.charAt(0);
        else
            character = getItem(position).dataf.charAt(0);

        // The default list shares one "*" header; names starting with alef or alef-madda share one header
        return (search.equals("default_city")) ? '*' : ((String.valueOf(character).startsWith("ا") || String.valueOf(character).startsWith("آ")) ? 'ا' : character);
    }

    @Override
    public ItemHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
        return new ItemHeaderHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(ItemHeaderHolder holder, int position) {
        // Header rows show only the letter slot and hide both name views.
        holder.showItemCity();

        Character character;
        if (context.getString(R.string.lang).equals("en"))
            character = getItem(position).data.charAt(0);
        else
            character = getItem(position).dataf.charAt(0);

        // Follows getHeaderId: "*" for the default list, the alef group's header text for both
        // alef forms, and otherwise the first letter itself.
        if (search.equals("default_city"))
            holder.bindHeader("*");
        else if (String.valueOf(character).startsWith("ا") || String.valueOf(character).startsWith("آ"))
            holder.bindHeader("الف");
        else
            holder.bindHeader(String.valueOf(character));
    }

    /**
     * Holder for a city row; bindItem puts dataf in name and data in name_en.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView letter;
        private TextView name;
        private TextView name_en;

        ItemHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.letter);
            name = (TextView) itemView.findViewById(R.id.name);
            name_en = (TextView) itemView.findViewById(R.id.name_en);
        }

        void bindItem(CityYata date) {
            name.setText(date.dataf);
            name_en.setText(date.data);
        }

        private void showItemHeader() {
            letter.setVisibility(View.INVISIBLE);
            name.setVisibility(View.VISIBLE);
            name_en.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for a sticky header, inflated from the same row layout; only its letter view is
     * shown.
     */
    class ItemHeaderHolder extends RecyclerView.ViewHolder {

        private TextView letter;
        private TextView name;
        private TextView name_en;

        ItemHeaderHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.letter);
            name = (TextView) itemView.findViewById(R.id.name);
            name_en = (TextView) itemView.findViewById(R.id.name_en);
        }

        void bindHeader(String header) {
            // A header containing "*" shows the full_of_traffic string in color4 instead of the
            // header text. Context.getColor exists from API 23 (M), and older devices use the
            // Resources overload.
            if (header.contains("*")) {
                letter.setText(context.getString(R.string.full_of_traffic));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    letter.setTextColor(itemView.getContext().getColor(R.color.color4));
                else
                    letter.setTextColor(itemView.getContext().getResources().getColor(R.color.color4));
            } else
                letter.setText(header);
        }

        private void showItemCity() {
            letter.setVisibility(View.VISIBLE);
            name.setVisibility(View.INVISIBLE);
            name_en.setVisibility(View.INVISIBLE);
        }
    }

}
