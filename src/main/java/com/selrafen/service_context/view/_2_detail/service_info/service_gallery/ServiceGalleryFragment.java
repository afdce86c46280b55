/*
 * Shows one large gallery image above a horizontal strip of thumbnails. Tapping a thumbnail calls
 * back into selectPosition, which loads that entry's full image into the large view. The list
 * arrives through a static field set by newInstance, so it holds whatever the latest call passed.
 */
package com.selrafen.service_context.view._2_detail.service_info.service_gallery;

import android.annotation.SuppressLint;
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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceGalleryFragment extends Fragment implements ServiceInterface.ServiceGalleryFragment {
    ImageView image_view;
    RecyclerView recycler_view;
    Context context;
    static List<Galleries> this_data_list;
    public static ServiceGalleryFragment newInstance(List<Galleries> data_item) {
        this_data_list = data_item;
        return new ServiceGalleryFragment();
    }
    public void find_view(View v) {
        image_view = (ImageView) v.findViewById(R.id.image_view);
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_package_gallery, container, false);
        // context must be set before selectPosition runs below, because the large image load uses
        // it.
        context = getContext();
        find_view(view);

        // Shows the first image right away when the list has any entries; an empty list leaves the
        // large view without an image.
        if(this_data_list.size()>0){
            selectPosition(0);
        }

        ServiceGalleryAdapter Adapter= new ServiceGalleryAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false);
        recycler_view.setLayoutManager(mLayoutManager);
        // Passing this fragment as the callback is what routes thumbnail taps to selectPosition.
        Adapter.setDataList(context,this,this_data_list);
        recycler_view.setAdapter(Adapter);

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

    }

    @Override
    public void selectPosition(int position) {
        // Expects a position within the list's range, and loads the full-size URL rather than the
        // thumbnail URL used in the strip.
        Picasso.with(context).load(this_data_list.get(position).imageURL).error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(image_view);
    }
}
