/*
 * Shows one large hotel photo above a horizontal strip of thumbnails. The fragment is the
 * adapter's callback: tapping a thumbnail calls selectPosition with its index, which loads that
 * item's full-size path into the large image. The image list comes from newInstance through a
 * static field that onCreateView reads.
 */
package com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotelGalleryFragment extends Fragment implements HotelInterface.HotelGalleryFragment {
    static List<Galleries> this_data_list;

    Context context;
    ImageView image_view;
    RecyclerView recycler_view;

    public static HotelGalleryFragment newInstance(List<Galleries> this_data_list) {
        HotelGalleryFragment.this_data_list = this_data_list;
        return new HotelGalleryFragment();
    }

    
    public void find_view(View view) {
        image_view = view.findViewById(R.id.image_view);
        recycler_view = view.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_gallery, container, false);
        this.context = getContext();

        find_view(view);

        // The first photo is shown at once. With an empty list the large image stays blank until a
        // thumbnail tap loads one.
        if(this_data_list.size() > 0){
            selectPosition(0);
        }

        HotelGalleryAdapter adapter = new HotelGalleryAdapter();
        recycler_view.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter.setDataList(context, this, this_data_list);
        recycler_view.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Depends on the context and image_view set in onCreateView, so it works only once the view
     * exists. For example, tapping thumbnail 2 loads this_data_list.get(2).path, with the same
     * placeholder and error images as the strip.
     */
    @Override
    public void selectPosition(int position) {
        Picasso.with(context).load(this_data_list.get(position).path)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(image_view);
    }
}
