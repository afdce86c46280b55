/*
 * Shows one large image above a horizontal strip of thumbnails. newInstance stores the gallery
 * list in a static field. onCreateView shows the first entry and hands the list, with this
 * fragment as callback, to TourGalleryAdapter. A tap on a thumbnail comes back through
 * selectPosition, which loads that entry's full imageURL into the large view.
 */
package com.selrafen.tour_context.view._2_detail.tour_info.tour_gallery;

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
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TourGalleryFragment extends Fragment implements TourInterface.TourGalleryFragment {
    Context context;

    RecyclerView recycler_view;
    ImageView image_view;
    /**
     * Shared by all instances, and the last newInstance call decides what each created view shows.
     */
    static List<Galleries> this_data_list;

    public static TourGalleryFragment newInstance(List<Galleries> data_list) {
        this_data_list = data_list;
        return new TourGalleryFragment();
    }

    public void find_view(View view){
        image_view = view.findViewById(R.id.image_view);
        recycler_view = view.findViewById(R.id.recycler_view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        /*Set Fragment Layout*/
        View view = inflater.inflate(R.layout.fragment_tour_gallery, container, false);
        context = getContext();
        find_view(view);

        // The size check keeps get(0) from failing on an empty gallery. With three images, image 0
        // is shown first.
        if(this_data_list.size() > 0)
            selectPosition(0);

        TourGalleryAdapter adapter = new TourGalleryAdapter();

        // Horizontal, not reversed, so thumbnails run left to right from position 0.
        recycler_view.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Passing this makes thumbnail taps call selectPosition on this fragment.
        adapter.setDataList(context, this, this_data_list);
        recycler_view.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void selectPosition(int position) {
        // Loads the full imageURL, not the thumbnail. It uses context, which is set in
        // onCreateView, so it must run after that point.
        Picasso.with(context).load(this_data_list.get(position).imageURL)
                .error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(image_view);
    }
}
