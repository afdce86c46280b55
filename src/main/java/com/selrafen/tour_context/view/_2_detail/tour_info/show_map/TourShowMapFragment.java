/*
 * Draws a tour's route on a Google map: one marker per city, titled with the city name or left
 * blank, and a red geodesic polyline that joins the cities in list order. It then fits the camera
 * around them. newInstance stores the city list in a static field shared by all instances, and
 * onMapReady reads it once the map becomes available asynchronously. The camera is moved only
 * after the map reports that it has loaded.
 */
package com.selrafen.tour_context.view._2_detail.tour_info.show_map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selrafen.common_context.models.tour.detail.CityConnect;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;

import java.util.List;

public class TourShowMapFragment extends Fragment implements OnMapReadyCallback {

    Context context;
    static List<CityConnect> this_tour_cities_connect;
    private GoogleMap MyMap;

    public static TourShowMapFragment newInstance(List<CityConnect> tour_cities_connect) {
        this_tour_cities_connect = tour_cities_connect;
        return new TourShowMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_show_map, container, false);
        context = getContext();
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.MyMap)).getMapAsync(this);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MyMap = googleMap;

        PolylineOptions polyline = new PolylineOptions().width(5).color(Color.RED).geodesic(true);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CityConnect city_connect : this_tour_cities_connect) {
            LatLng latLng = new LatLng(Double.valueOf(city_connect.lat), Double.valueOf(city_connect.lng));

            String markerTitle = (!PublicFunction.isNullOrEmpty(city_connect.city_name)) ? city_connect.city_name : "";

            // Each point widens the bounds, so the final box covers the whole route.
            builder.include(latLng);

            MarkerOptions marker = new MarkerOptions().position(latLng).title(markerTitle);
            MyMap.addMarker(marker);

            polyline.add(latLng);
        }
        MyMap.addPolyline(polyline);

        // LatLngBounds.Builder.build throws when no point was included, so an empty list stops
        // here. By this point an empty polyline has already been added.
        if (this_tour_cities_connect.isEmpty()) {
            return;
        }
        LatLngBounds bounds = builder.build();
        int padding = 70; // offset from edges of the map in pixels
        // Bounds with padding need the map's size, which is known only after layout, so applying
        // this update waits for the load callback.
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        MyMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MyMap.moveCamera(cu);
                // Both calls use the same update, so after moveCamera the animation starts with
                // the camera already at its target.
                MyMap.animateCamera(cu);
            }
        });
    }

}
