/*
 * Shows the detail of one service. setData stores the service and starts a request through
 * ServiceDetailPresenter, which answers through getDataReceived. setDataReceived then fills the
 * banner gallery, the contact line, title, city, price and description, and either a package list
 * or an image layer. The swipe-refresh listener repeats the request for the stored service, while
 * refreshPage redraws from the last stored ServiceDataDetail without a request. Host callbacks sit
 * in static fields set by newInstance, and a package chosen in PackageInfoFragment comes back
 * through setSelectedPackage and is passed up to that host.
 */
package com.selrafen.service_context.view._2_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.components.gallery.CustomHeaderGallery;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.models.service.detail.ServiceDataDetail;
import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.view.agent_detail.AgentDetailFragment;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.selrafen.service_context.view._2_detail.package_info.PackageInfoFragment;
import com.selrafen.service_context.view._2_detail.service_info.ServiceDetailInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailFragment extends Fragment implements ServiceInterface.ServiceDetailFragment {


    Context context;
    ServiceDetailPresenter presenter;
    /**
     * These callback fields are static, so every instance shares the hosts stored by the most
     * recent newInstance call.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static ServiceInterface.MainPageFragment this_view;

    SwipeRefreshLayout swipe_refresh_layout;
    ScrollView show_info_layer;

    LinearLayout layer_error;
    TextView text_error;

    RecyclerView recycler_view;
    /**
     * The adapter is created once with the fragment and reused; setDataReceived attaches it only
     * when save_type is "1".
     */
    ServiceDetailAdapter list_adapter = new ServiceDetailAdapter();
    CustomHeaderGallery banner_slider;
    TextView text3;
    TextView text5;
    TextView text6;
    TextView text7;
    TextView text8;
    TextView text9;
    ImageView image4;
    ImageView image3;
    TextView text1;
    TextView text2;
    RelativeLayout layer_image1;
    SelectableRoundedImageView image1;
    LinearLayout more_detail;



    /**
     * setData stores this service, and both the refresh listener and setSelectedPackage read it,
     * so they depend on setData having run first.
     */
    Service selected_service;
    /**
     * This holds the last detail passed to setDataReceived; refreshPage, setSelected and
     * setTabTourInfo all read it.
     */
    ServiceDataDetail data;

    /**
     * The arguments are not put in a Bundle but go into static fields, so the new fragment shows
     * nothing until setData is called.
     */
    public static ServiceDetailFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view , ServiceInterface.MainPageFragment this_view) {
        ServiceDetailFragment.this_view = this_view;
        ServiceDetailFragment.this_main_view = this_main_view;

        ServiceDetailFragment fragment = new ServiceDetailFragment();
        return fragment;
    }

    public ServiceDetailFragment() {
    }

    /**
     * This must run before anything touches a view field; onCreateView calls it before it wires
     * listeners or creates the presenter.
     */
    public void find_view(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        show_info_layer = view.findViewById(R.id.show_info_layer);

        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
        recycler_view = view.findViewById(R.id.recycler_view);
        banner_slider = view.findViewById(R.id.banner_slider);
        text3 = view.findViewById(R.id.text3);
        text5 = view.findViewById(R.id.text5);
        text6 = view.findViewById(R.id.text6);
        text7 = view.findViewById(R.id.text7);
        text8 = view.findViewById(R.id.text8);
        text9 = view.findViewById(R.id.text9);
        image4 = view.findViewById(R.id.image4);
        image3 = view.findViewById(R.id.image3);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        layer_image1 = view.findViewById(R.id.layer_image1);
        image1 = view.findViewById(R.id.image1);
        more_detail = view.findViewById(R.id.more_detail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_detail, container, false);

        context = getContext();

        find_view(view);

        // A new presenter is built on each view creation, with this fragment as its callback
        // target.
        presenter = new ServiceDetailPresenter(this, context);

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        // Both panels start hidden, so nothing shows until a response arrives.
        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);

        return view;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * This needs onCreateView to have run, because it uses the view fields and the presenter
     * created there.
     */
    public void setData(Service service) {
        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        // The spinner is started by hand here; getDataReceived turns it off on both success and
        // failure.
        swipe_refresh_layout.setRefreshing(true);

        this.selected_service = service;
        // All four fields of the service are passed, but the presenter sends only id, searchid and
        // owner in the request.
        presenter.getServiceDetail(selected_service.id,
                selected_service.searchid,
                selected_service.ids,
                selected_service.owner);
    }

    /**
     * This is the single entry point for the presenter's result: true shows the content panel and
     * fills it, and false shows the error panel with msg.
     */
    @Override
    public void getDataReceived(boolean is_true, String msg, ServiceDataDetail data) {
        swipe_refresh_layout.setRefreshing(false);

        if (is_true) {
            show_info_layer.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
            setDataReceived(data);
        } else {
            show_info_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(msg);
        }
    }
    /**
     * Unlike setData, this does not call setRefreshing(true), because SwipeRefreshLayout already
     * shows its indicator when a swipe triggers a refresh.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            show_info_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.GONE);

            presenter.getServiceDetail(selected_service.id,
                    selected_service.searchid,
                    selected_service.ids,
                    selected_service.owner);
        }
    };

    /**
     * This redraws from the stored data without a request, so it needs an earlier successful
     * response.
     */
    public void refreshPage(){
        show_info_layer.setVisibility(View.VISIBLE);
        layer_error.setVisibility(View.GONE);

        setDataReceived(data);
    }

    public void setDataReceived(ServiceDataDetail data){
        this.data = data;
        // Each gallery entry is reduced to its imageURL string, keeping list order, before it
        // reaches the banner.
        List<String> my_gallery = new ArrayList<>();
        for (Galleries galleries : data.gallery) {
            my_gallery.add(galleries.imageURL);
        }
        banner_slider.setData(my_gallery);

        // A non-empty agent_name selects the agent's contact details; otherwise the name and phone
        // come from the MySharedPreferences keys componyNameSite and TELL, with empty defaults.
        if (!PublicFunction.isNullOrEmpty(data.service.agent_name)) {
            text1.setText(data.service.agent_name);
            // The u tags underline the number to mark it as tappable.
            text2.setText(Html.fromHtml("<u>" + data.service.telephone + "</u>"));
            text2.setOnClickListener(v -> {
                PublicFunction.Call_Dial(context, data.service.agent_detail.telephone, 0);
            });

            text1.setOnClickListener(view -> {
                // The agent detail opens as a child dialog, keyed by agent_detail.id.
                AgentDetailFragment agentDetailFragment = AgentDetailFragment.newInstance(data.service.agent_detail.id);
                agentDetailFragment.show(getChildFragmentManager(), agentDetailFragment.getTag());
            });

        } else {
            text1.setText(MySharedPreferences.get(context, "componyNameSite", ""));
            text2.setText(Html.fromHtml("<u>" + MySharedPreferences.get(context, "TELL", "") + "</u>"));
            text2.setOnClickListener(v -> {
                PublicFunction.Call_Dial(context, MySharedPreferences.get(context, "TELL", ""), 0);
            });
        }

        more_detail.setOnClickListener(view -> {
            setTabTourInfo(0);
        });

        text3.setText(data.service.title);
        text6.setText(data.service.city_name);
        // min_adult_price is cut to an int before formatting, so any fraction is dropped, for
        // example 1500.75 becomes 1500.
        text7.setText(PublicFunction.formatPrice(data.service.min_adult_price.intValue()));

        text9.setText(data.service.description);
        // Inter-word justification exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            text9.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        // An empty logo hides image4; otherwise a tap opens the logo URL with ACTION_VIEW.
        if (PublicFunction.isNullOrEmpty(data.service.logo)) {
            image4.setVisibility(View.GONE);
        } else {
            image4.setOnClickListener(v -> {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(data.service.logo));
                startActivity(i);
            });
        }

        // This branch runs after the logo check and sets image4's visibility again, so save_type
        // has the last word. A value of "1" shows the package list in a one-column grid, and
        // anything else shows layer_image1. A null save_type throws here.
        if (data.service.save_type.equals("1")) {
            recycler_view.setLayoutManager(new GridLayoutManager(context, 1));
            list_adapter.setDataList(this, context, data.service_packages);
            recycler_view.setAdapter(list_adapter);
            layer_image1.setVisibility(View.GONE);
            image4.setVisibility(View.VISIBLE);
        } else {
            layer_image1.setVisibility(View.VISIBLE);
            image4.setVisibility(View.GONE);
        }

    }


    @Override
    public void setSelected(int this_position) {
        // this_position is the package's index in data.service_packages, and it is passed together
        // with the whole detail.
        PackageInfoFragment packageInfoFragment = PackageInfoFragment.newInstance(this, this_position, data);
        packageInfoFragment.show(getChildFragmentManager(), packageInfoFragment.getTag());
    }

    @Override
    public void setSelectedPackage(ServicePackage this_package) {
        // The service id and search id stored by setData are added before the package is handed to
        // the host.
        this_view.setSelectedPackage(selected_service.id,
                selected_service.searchid, this_package);

    }


    public void setTabTourInfo(int this_position) {
        // this_position chooses which tab the info dialog opens on; more_detail passes 0.
        ServiceDetailInfoFragment serviceDetailInfoFragment = ServiceDetailInfoFragment.newInstance(data, this_position);
        serviceDetailInfoFragment.show(getChildFragmentManager(), serviceDetailInfoFragment.getTag());
    }


}
