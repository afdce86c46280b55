/*
 * Shows a service's city, address and logo, and marks its coordinates on a Google map held in a
 * child fragment. onCreateView fills in the texts and the image from the static this_data and asks
 * for the map asynchronously. onMapReady later adds a titled marker and centres the camera on it.
 * The service arrives through newInstance, which sets the static field before the fragment is
 * built.
 */
package com.selrafen.service_context.view._1_ticket_list.more_info.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.service_context.R;
import com.squareup.picasso.Picasso;

public class ServiceLocationFragment extends Fragment implements OnMapReadyCallback {
    private GoogleMap MyMap;
    TextView text1, text2;
    /**
     * Static, so it is shared by all instances and replaced by each newInstance call.
     */
    static Service this_data;
    Context context;
    SelectableRoundedImageView image1;

    public static ServiceLocationFragment newInstance(Service item) {
        ServiceLocationFragment.this_data = item;
        return new ServiceLocationFragment();
    }

    public void find_view(View v) {
        text1 = v.findViewById(R.id.text1);
        text2 = v.findViewById(R.id.text2);
        image1 = v.findViewById(R.id.image1);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service_location, container, false);
        context = getContext();
        find_view(v);

        // The map fragment is looked up by id in this fragment's child manager after inflation.
        // getMapAsync calls back onMapReady on this fragment once the map can be used.
        SupportMapFragment mapFragment = (SupportMapFragment) ServiceLocationFragment.this.getChildFragmentManager()
                .findFragmentById(R.id.MyMap);
        mapFragment.getMapAsync(this);

        text1.setText(this_data.city_name);
        text2.setText(this_data.address);

        // Picasso loads the logo in the background. It shows the preloader until the image arrives
        // and the error image if loading fails.
        Picasso.with(context)
                .load(this_data.logo)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(image1);

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MyMap = googleMap;
        // lat and lng are parsed as strings; a missing or non-numeric value leaves the map without a marker.
        LatLng location;
        try {
            location = new LatLng(Double.valueOf(this_data.lat), Double.valueOf(this_data.lng));
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        // The marker title is the address only when city_name is non-empty. For example, an empty
        // city_name with any address gives the title "".
        String address = (!PublicFunction.isNullOrEmpty(this_data.city_name)) ? this_data.address : "";
        // showInfoWindow opens the title bubble at once, without waiting for a tap.
        MyMap.addMarker(new MarkerOptions()
                .position(location)
                .title(address)).showInfoWindow();
        // moveCamera jumps straight to the point at zoom level 13, with no animation.
        MyMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
    }
}
