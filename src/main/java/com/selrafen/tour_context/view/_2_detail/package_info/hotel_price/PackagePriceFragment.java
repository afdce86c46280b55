/*
 * Hosts the price page of the package sheet: a single RecyclerView backed by PackagePriceAdapter.
 * newInstance puts the callback, the price list and the booking flags into static fields, and
 * onCreateView hands them to the adapter. Because of that order, newInstance must be called before
 * the view is created.
 */
package com.selrafen.tour_context.view._2_detail.package_info.hotel_price;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackagePrice;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class PackagePriceFragment extends Fragment
{
    Context context;

    PackagePriceAdapter list_adapter;

    static int                         this_package_position;
    static List<PackagePrice> this_data_list;
    static boolean                     this_expire_start;
    static String                      this_online_reserve;
    static TourInterface.PackageInfoFragment this_views;

    RecyclerView recycler_view;

    /**
     * The adapter is created in the constructor, so every view this fragment builds reuses the
     * same adapter and refills it through setDataList.
     */
    public PackagePriceFragment() {list_adapter = new PackagePriceAdapter();}

    /**
     * Every call replaces the static values shared by all instances. The fragment itself gets no
     * arguments Bundle.
     */
    public static PackagePriceFragment newInstance(TourInterface.PackageInfoFragment views, int package_position, List<PackagePrice> data, boolean expire_start, String online_reserve)
    {
        this_data_list        = data;
        this_views            = views;
        this_package_position = package_position;

        this_expire_start   = expire_start;
        this_online_reserve = online_reserve;

        return new PackagePriceFragment();
    }

    public void find_view(View find)
    {
        recycler_view = find.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_package_price, container, false);
        context = getContext();
        find_view(view);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(this_views, context, this_data_list, this_expire_start, this_online_reserve);
        recycler_view.setAdapter(list_adapter);

        // Tells the parent to stop intercepting touches, hands the event to the list itself and
        // reports it handled. Drags then scroll this list instead of being taken by the pager or
        // bottom sheet around it.
        recycler_view.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
}
