/*
 * Shows the order history as five tabbed pages of ticket lists. onCreateView builds the tab strip
 * and sends request type 1. The reply comes back through OnSuccessResponse or OnErrorResponse, and
 * a successful one builds one list fragment per category inside the ViewPager. Tabs and pages run
 * in opposite order, so tab i pairs with page size-1-i; selectedItem and the page listener keep
 * the two in step. Pull-to-refresh repeats the same request. The host is held in a static field
 * set by newInstance, which therefore has to run before the view is created.
 */
package com.selrafen.tourgardan.view.order_history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.order_history.OrderHistory;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.tourgardan.android.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryFragment extends Fragment implements CustomTabLayoutInterface, RetrofitConnectToServer {

    /**
     * Static, so it is shared by every instance of this class. It is used for analytics and for
     * the host's progress bar.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    Context context;

    LinearLayout main_layer;
    LinearLayout layer_error;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView text_error;
    CustomTabLayout tab_layout;
    ViewPager view_pager;

    /**
     * Null until setDataOrderHistory runs after a successful reply. selectedItem reads its size,
     * so it needs that reply first.
     */
    List<Fragment> fragments;

    /**
     * Returns a fragment with no arguments; the host reaches it only through the static field.
     */
    public static OrderHistoryFragment newInstance(MainPresenterInterface.MainMenuFragment main_view) {
        OrderHistoryFragment.main_view=main_view;
        return new OrderHistoryFragment();
    }

    /**
     * Binds the layout views; this must run on the inflated view before any other method touches
     * them.
     */
    public void find_view(View view){
        main_layer = (LinearLayout) view.findViewById(R.id.main_layer);
        layer_error =(LinearLayout) view.findViewById(R.id.layer_error);
        swipe_refresh_layout =(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        text_error = (TextView) view.findViewById(R.id.text_error);
        tab_layout =(CustomTabLayout) view.findViewById(R.id.tab_layout);
        view_pager =(ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history,container,false);
        context=getContext();
        find_view(view);

        // Reports this screen to the host's analytics under a fixed Persian label.
        main_view.googleAnalytics("صفحه تاریخچه سفارشات");
        // The tabs are added in the reverse of the page order in setDataOrderHistory. Tab 0
        // (hotel) pairs with page 4 (ShowHotelTicketFragment), and tab 4 pairs with page 0
        // (ShowFlightTicketFragment).
        List<TabItemData> arrayList = new ArrayList<>();
        arrayList.add(new TabItemData(getString(R.string.hotel), R.drawable.ic_trip_5));
        arrayList.add(new TabItemData(getString(R.string.train), R.drawable.ic_020_train));
        arrayList.add(new TabItemData(getString(R.string.bus), R.drawable.ic_026_school_bus));
        arrayList.add(new TabItemData(getString(R.string.fligthi), R.drawable.ic_travelling));
        arrayList.add(new TabItemData(getString(R.string.fligth), R.drawable.ic_011_plane_1));
        tab_layout.setData(this,arrayList);
        // Selects tab 4, which mirrors to page 0, the ViewPager's default page.
        tab_layout.selectItem(arrayList.size()-1);

        get_order_history();

        swipe_refresh_layout.setOnRefreshListener(refreshListener);
        // The host's bar is hidden here because loading is shown by the swipe spinner started in
        // get_order_history.
        main_view.showProgressBar(false);
        return view;
    }

    @Override @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides both the content and error layers and shows the swipe spinner until a reply arrives.
     * No properties are added to the body here. Type 1 tags the request so the callbacks can
     * recognise its reply.
     */
    private void get_order_history(){
        main_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);

        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject json = new PrimaryJsonObject(context);
        connectServer.transfer_data_server(context,this,1,"webservice/userpanel/GetInfoUser?dev=1", json);
    }

    /**
     * Each pull sends a fresh request, and a successful reply rebuilds every page.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            get_order_history();
        }
    };

    @Override
    public void OnErrorResponse(int type, String message) {
        // Only request type 1 is handled; other types leave the screen as it is. This path is also
        // reached from OnSuccessResponse when the code is not 1 or parsing fails.
        if (type==1){
            main_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            swipe_refresh_layout.setRefreshing(false);
            text_error.setText(message);
        }
    }

    @Override
    public void selectedItem(int position) {
        // Mirrors the tab index onto the page index: with five pages, tab 0 gives page 4 and tab 3
        // gives page 1.
        view_pager.setCurrentItem(fragments.size()-1-position);
    }

    @Override
    public void OnSuccessResponse(int type, JsonObject jsonObject) {
        // Runs for every reply type, before any parsing.
        main_view.showProgressBar(false);
        try {
            Gson gson = new Gson();
            if (type==1){
                // The TypeToken keeps the generic type, so response.data is parsed as an
                // OrderHistory rather than as a plain map.
                MyResponse<OrderHistory> response = gson.fromJson(jsonObject.toString(), new TypeToken<MyResponse<OrderHistory>>(){}.getType());
                // Code 1 counts as success. Any other code shows the server's msg in the error
                // layer.
                if (response.code==1){
                    main_layer.setVisibility(View.VISIBLE);
                    layer_error.setVisibility(View.GONE);
                    swipe_refresh_layout.setRefreshing(false);
                    setDataOrderHistory(response.data);
                }else {
                    OnErrorResponse(type,response.msg);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // Any failure while parsing or building the pages, including one thrown inside
            // setDataOrderHistory, shows a fixed string resource in the error layer.
            OnErrorResponse(type,getString(R.string.str26));
        }
    }

    /**
     * Builds a new page list for each reply. Each newInstance stores its list in its class's
     * static field, which that fragment reads when its view is created. The page order
     * (domesticFlight, internationalFlight, bus, train, hotel) is the reverse of the tab order.
     */
    private void setDataOrderHistory(OrderHistory orderHistory){
        fragments = new ArrayList<>();
        fragments.add(ShowFlightTicketFragment.newInstance(orderHistory.domesticFlight));
        fragments.add(ShowFlightiTicketFragment.newInstance(orderHistory.internationalFlight));
        fragments.add(ShowBusTicketFragment.newInstance(orderHistory.bus));
        fragments.add(ShowTrainTicketFragment.newInstance(orderHistory.train));
        fragments.add(ShowHotelTicketFragment.newInstance(orderHistory.hotel));

        // Each successful reply installs a new adapter over the new fragments.
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager(),fragments);
        DelegatingPagerAdapter delegatingPagerAdapter = new DelegatingPagerAdapter(pagerAdapter);
        view_pager.setAdapter(delegatingPagerAdapter);
        // A listener is added on each successful reply. Every one maps the page to the tab the
        // same way.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }
            @Override
            public void onPageSelected(int position) {
                // The reverse of selectedItem: page 0 selects tab 4, and page 4 selects tab 0.
                tab_layout.selectItem(fragments.size()-1-position);
            }
            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }

}
