/*
 * Adapter for the service-type picker: it holds a ServiceType list sorted by name_fa and serves
 * item rows and sticky headers from the item_select_city layout. addAll replaces the list and
 * stores the query. Ids, sorting and header grouping all use name_fa, while each row also shows
 * name_en. When the query equals "default_city", every row shares one "*" header. Otherwise rows
 * group by the first character of name_fa, with both alef forms in one group.
 */
package com.selrafen.city_context.view.service_type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.R;
import com.selrafen.common_context.models.service_type.ServiceType;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceTypeListAdapter extends RecyclerView.Adapter<ServiceTypeListAdapter.ItemHolder> implements StickyRecyclerHeadersAdapter<ServiceTypeListAdapter.ItemHeaderHolder> {

    Context context;
    /**
     * Compared with "default_city" to choose between one shared header and per-letter headers.
     */
    String search = "";
    private List<ServiceType> data_list;

    ServiceTypeListAdapter(Context context, List<ServiceType> data_list) {
        this.context = context;
        this.data_list = data_list;

        // Stable ids come from getItemId, so equal name_fa values yield equal ids.
        setHasStableIds(true);
    }

    /**
     * Replaces the contents with a sorted copy of dataList's items in the constructor's list, then
     * redraws every row and header.
     */
    void addAll(List<ServiceType> dataList, String search) {
        this.search = search;
        data_list.clear();
        data_list.addAll(dataList);
        data_list = sorting(data_list);
        notifyDataSetChanged();
    }

    /**
     * Sorts in place by name_fa with String.compareTo and returns the same list; the order follows
     * UTF-16 code values, not a locale collator.
     */
    public List<ServiceType> sorting(List<ServiceType> CityYata_list) {
        Collections.sort(CityYata_list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((ServiceType) o1).name_fa.compareTo(((ServiceType) o2).name_fa);
            }
        });
        return CityYata_list;
    }

    ServiceType getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the hash of name_fa, so it survives reloads that return the same
        // names.
        return getItem(position).name_fa.hashCode();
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
        // Item rows hide the letter slot but keep its space, and show both names.
        viewHolder.showItemHeader();
        viewHolder.bindItem(getItem(position));
    }

    /**
     * Consecutive rows with the same id form one group. Two names starting with the same letter
     * return that character's code and share a header, while names starting with alef or
     * alef-madda both return the code of 'ا'.
     */
    @Override
    public long getHeaderId(int position) {
        Character character;

        character = getItem(position).name_fa.charAt(0);

        // Names starting with alef or alef-madda share one header
        return (search.equals("default_city")) ? '*' : ((String.valueOf(character).startsWith("ا") || getItem(position).name_fa.startsWith("آ")) ? 'ا' : character);
    }

    @Override
    public ItemHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
        return new ItemHeaderHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(ItemHeaderHolder holder, int position) {
        // Header rows show the letter slot only.
        holder.showItemCity();

        Character character;
        character = getItem(position).name_fa.charAt(0);

        // Uses the same cases as getHeaderId, so each group's id and its printed header agree.
        if (search.equals("default_city"))
            holder.bindHeader("*");
        else if (String.valueOf(character).startsWith("ا") || getItem(position).name_fa.startsWith("آ"))
            holder.bindHeader("الف");
        else
            holder.bindHeader(String.valueOf(getItem(position).name_fa.charAt(0)));
    }

    /**
     * Holder for a service row; bindItem puts name_fa in name and name_en in name_en.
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

        void bindItem(ServiceType date) {
            name.setText(date.name_fa);
            name_en.setText(date.name_en);
        }

        private void showItemHeader() {
            letter.setVisibility(View.INVISIBLE);
            name.setVisibility(View.VISIBLE);
            name_en.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for a sticky header built from the row layout, with only its letter view visible.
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
            // A header containing "*" is replaced by the full_of_traffic text in color4; the API
            // level check picks Context.getColor on M and later and the Resources overload before
            // that.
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
