/*
 * Shows the contact-us screen. On creation it inflates the layout, requests the map asynchronously
 * and fetches contact details from the server under request code 1, with the swipe spinner showing
 * until a reply arrives. The reply comes back through OnSuccessResponse or OnErrorResponse, which
 * switch between the content layer and the error layer. A parsed ContactUs record fills the text
 * views, the link icons and a map marker. The map and the reply can arrive in either order, so the
 * marker waits in pendingMarker until onMapReady supplies the map.
 */
package com.selrafen.tourgardan.view.contact_us;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.ContactUs;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.tourgardan.android.R;

public class ContactUsFragment extends Fragment implements OnMapReadyCallback, RetrofitConnectToServer {

    Context context;
    LinearLayout contact_us_layer, layer_error;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView text_error, address, email1, mobile;
    ImageView linkedin, telegram, instagram, twitter, facebook, gPlus;
    Button send_message;
    ScrollView scroll_view;
    /**
     * Static and set only by newInstance, so newInstance must run before onCreateView, which uses
     * it for analytics and the progress bar.
     */
    static MainPresenterInterface.MainMenuFragment main_view;

    /**
     * Stores the caller in the shared static field before creating the fragment; a later call
     * replaces it for every instance.
     */
    public static ContactUsFragment newInstance(MainPresenterInterface.MainMenuFragment fragment) {
        main_view = fragment;
        return new ContactUsFragment();
    }

    /**
     * Binds the view fields from the inflated layout; it must run before get_contact_us or setData
     * touches them.
     */
    public void find_view(View view) {
        contact_us_layer = view.findViewById(R.id.contact_us_layer);
        layer_error = view.findViewById(R.id.layer_error);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        text_error = view.findViewById(R.id.text_error);
        email1 = view.findViewById(R.id.email1);
        mobile = view.findViewById(R.id.mobile);
        linkedin = view.findViewById(R.id.linkedin);
        telegram = view.findViewById(R.id.telegram);
        instagram = view.findViewById(R.id.instagram);
        twitter = view.findViewById(R.id.twitter);
        facebook = view.findViewById(R.id.facebook);
        gPlus = view.findViewById(R.id.gPlus);
        address = view.findViewById(R.id.address);
        send_message = view.findViewById(R.id.send_message);
        scroll_view = view.findViewById(R.id.scroll_view);
    }

    private com.google.android.gms.maps.GoogleMap MyMap;
    /**
     * Marker built by setData while MyMap is still null; onMapReady draws it and then clears it,
     * so it is applied at most once.
     */
    private MarkerOptions pendingMarker;

    /**
     * If the reply was already handled, the parked marker is added with its info window and the
     * camera moves to it at zoom 16; otherwise setData draws it later, since MyMap is now set.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        MyMap = googleMap;
        if (pendingMarker != null) {
            MyMap.addMarker(pendingMarker).showInfoWindow();
            MyMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingMarker.getPosition(), 16f));
            pendingMarker = null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        context = getContext();

        find_view(view);

        main_view.googleAnalytics("صفحه تماس با ما");

        // The cast assumes the layout holds a SupportMapFragment with id MyMap; getMapAsync later
        // calls onMapReady on this fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.MyMap);
        mapFragment.getMapAsync(this);

        send_message.setOnClickListener(view1 -> {
            SendMessageFragment sendMessageFragment = SendMessageFragment.newInstance(main_view);
            sendMessageFragment.show(getChildFragmentManager(), sendMessageFragment.getTag());
        });

        get_contact_us();

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        // Hides the host's progress bar; this screen shows loading with the swipe spinner set in
        // get_contact_us instead.
        main_view.showProgressBar(false);

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);   }

    /**
     * Hides both layers and shows the spinner, then posts to the contact endpoint under request
     * code 1; the result arrives in OnSuccessResponse or OnErrorResponse. It runs on creation and
     * on each pull to refresh.
     */
    private void get_contact_us() {
        contact_us_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);

        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);

        connectServer.transfer_data_server(context, this, 1, "webservice/websiteinfo/ContactUs?dev=1", primaryJsonObject);
    }

    /**
     * Only request code 1 is handled: the content is hidden, the error layer shows the message and
     * the spinner stops. OnSuccessResponse also routes here when the server code is not 1 or
     * parsing fails.
     */
    @Override
    public void OnErrorResponse(int request_code, String error_message) {
        if (request_code == 1) {
            contact_us_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            swipe_refresh_layout.setRefreshing(false);
            text_error.setText(error_message);
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject json) {
        main_view.showProgressBar(false);
        try {

            Gson gson = new Gson();

            if (request_code == 1) {
                MyResponse<ContactUs> my_model = gson.fromJson(json.toString(), new TypeToken<MyResponse<ContactUs>>() {
                }.getType());
                // Code 1 means success; any other value sends the server's msg to the error layer.
                if (my_model.code == 1) {

                    contact_us_layer.setVisibility(View.VISIBLE);
                    layer_error.setVisibility(View.GONE);
                    swipe_refresh_layout.setRefreshing(false);
                    // setData runs inside the try, so an exception while filling views falls
                    // through to the catch and replaces the content just shown with the generic
                    // error. For example, length() on a null link field throws this way.
                    setData(my_model.data);

                } else {
                    OnErrorResponse(request_code, my_model.msg);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            OnErrorResponse(request_code, getString(R.string.str26));
        }
    }

    /**
     * Each social icon is hidden when its link is an empty string, but it still gets a click
     * listener; the marker uses lat and lng, with the address as its title.
     */
    private void setData(ContactUs myData) {
        email1.setText(myData.email1);
        address.setText(myData.address);
        // The number is shown as formatted by TellStyle, while the dialer receives the raw mobile
        // value.
        mobile.setText(PublicFunction.TellStyle(myData.mobile));

        mobile.setOnClickListener(view -> PublicFunction.Call_Dial(context, myData.mobile, 0));
        email1.setOnClickListener(view -> PublicFunction.OpenEmail(context, myData.email1));

        if (myData.linkedin.length() == 0) {
            linkedin.setVisibility(View.GONE);
        }
        if (myData.telegram.length() == 0) {
            telegram.setVisibility(View.GONE);
        }
        if (myData.instagram.length() == 0) {
            instagram.setVisibility(View.GONE);
        }
        if (myData.twitter.length() == 0) {
            twitter.setVisibility(View.GONE);
        }
        if (myData.facebook.length() == 0) {
            facebook.setVisibility(View.GONE);
        }
        if (myData.gPlus.length() == 0) {
            gPlus.setVisibility(View.GONE);
        }

        linkedin.setOnClickListener(view -> PublicFunction.OpenUrl(context, myData.linkedin));
        telegram.setOnClickListener(view -> PublicFunction.OpenUrl(context, myData.telegram));
        instagram.setOnClickListener(view -> PublicFunction.OpenUrl(context, myData.instagram));
        twitter.setOnClickListener(view -> PublicFunction.OpenUrl(context, myData.twitter));
        facebook.setOnClickListener(view -> PublicFunction.OpenUrl(context, myData.facebook));
        gPlus.setOnClickListener(view -> PublicFunction.OpenUrl(context, myData.gPlus));

        LatLng sydney = new LatLng(myData.lat, myData.lng);

        //set a marker in the map
        MarkerOptions markerOptions = new MarkerOptions().position(sydney).title(myData.address);
        // If the reply beats the map, the marker is parked for onMapReady, and the camera move
        // waits with it.
        if (MyMap == null) {
            pendingMarker = markerOptions;
            return;
        }
        //show the marker info window
        MyMap.addMarker(markerOptions).showInfoWindow();

        //zoom in map
        MyMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 16f));
    }

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            get_contact_us();
        }
    };
}
