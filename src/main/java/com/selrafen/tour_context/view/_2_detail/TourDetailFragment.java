/*
 * Shows the detail screen for one selected tour. setData starts the refresh spinner and asks the
 * presenter for the tour. getDataReceived switches between the info scroll view and an error
 * panel, and setDataReceived fills the gallery, agent contact, title, price, description, the
 * share and image actions, and either the package list or a single thumbnail. The last Tour
 * received is cached in data and reused by refreshPage and by the package and info dialogs, while
 * setSelectedPrice forwards a chosen price and count to the main page view held in a static field
 * set by newInstance.
 */
package com.selrafen.tour_context.view._2_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.components.gallery.CustomHeaderGallery;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.view.agent_detail.AgentDetailFragment;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.selrafen.tour_context.view._2_detail.package_info.PackageInfoFragment;
import com.selrafen.tour_context.view._2_detail.tour_info.TourDetailInfoFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TourDetailFragment extends Fragment implements TourInterface.TourDetailFragment {
    Context context;
    TourDetailPresenter presenter;
    TourDetailAdapter list_adapter = new TourDetailAdapter();
    /**
     * Set statically by newInstance, so all instances share the most recently passed callbacks
     * instead of keeping their own.
     */
    static TourInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    /**
     * Stored by setData; the refresh listener and setSelectedPrice read its ids, so both need
     * setData to have run first.
     */
    DataList selected_tour;
    /**
     * Last Tour passed to setDataReceived, shared by refreshPage and by the dialogs opened from
     * this screen.
     */
    Tour data;


    //view
    SwipeRefreshLayout swipe_refresh_layout;
    LinearLayout layer_error;
    TextView text_error;
    ScrollView show_info_layer;
    RecyclerView recycler_view;
    CustomHeaderGallery banner_slider;
    SelectableRoundedImageView image1;
    TextView text1,text2,text3,text4,text5,text6,text7,text9;
    ImageView image4,image3;
    LinearLayout more_detail;
    RelativeLayout layer_image1;


    public TourDetailFragment() {
    }

    /**
     * Only the two callbacks are stored, and no arguments bundle is created, so they live solely
     * in the static fields above.
     */
    public static TourDetailFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, TourInterface.MainPageFragment _this_view) {
        this_view = _this_view;
        this_main_view = main_view;
        TourDetailFragment fragment = new TourDetailFragment();
        return fragment;
    }

    /**
     * Must run before any other use of the view fields, since each one stays null until it is
     * looked up here.
     */
    public void find_view(View view){
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        show_info_layer = (ScrollView) view.findViewById(R.id.show_info_layer);
        layer_error = (LinearLayout) view.findViewById(R.id.layer_error);
        text_error = (TextView) view.findViewById(R.id.text_error);

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        banner_slider = (CustomHeaderGallery) view.findViewById(R.id.banner_slider);
        text3 = (TextView) view.findViewById(R.id.text3);
        text4 = (TextView) view.findViewById(R.id.text4);
        text5 = (TextView) view.findViewById(R.id.text5);
        text6 = (TextView) view.findViewById(R.id.text6);
        text7 = (TextView) view.findViewById(R.id.text7);
        text9 = (TextView) view.findViewById(R.id.text9);
        image4 = (ImageView) view.findViewById(R.id.image4);
        image3 = (ImageView) view.findViewById(R.id.image3);
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        layer_image1 = (RelativeLayout) view.findViewById(R.id.layer_image1);
        image1 = (SelectableRoundedImageView) view.findViewById(R.id.image1);
        more_detail = (LinearLayout) view.findViewById(R.id.more_detail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_tour_detail, container, false);
        context = getContext();

        //view
        find_view(view);

        //create presenter
        presenter = new TourDetailPresenter(this, context);

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        // Both panels start hidden, and only getDataReceived or refreshPage make one of them
        // visible.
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
     * Needs onCreateView to have run, because it uses the presenter and the views created there;
     * both panels stay hidden and the spinner runs until getDataReceived reports back.
     */
    public void setData(DataList selected_tour) {
        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);
        this.selected_tour = selected_tour;
        presenter.getTourDetail(selected_tour.id, selected_tour.searchid, selected_tour.ids, selected_tour.owner);
    }

    @Override
    public void getDataReceived(boolean status, String msg, Tour item) {
        // Stops the spinner in either outcome; on success the info panel is shown and then filled,
        // and on failure the presenter's message goes into the error panel.
        swipe_refresh_layout.setRefreshing(false);
        if(status){
            show_info_layer.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);

            setDataReceived(item);
        }else{
            show_info_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(msg);
        }
    }

    /**
     * Pull to refresh repeats the last request for selected_tour, and the spinner the swipe
     * started is stopped by getDataReceived.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        presenter.getTourDetail(selected_tour.id, selected_tour.searchid, selected_tour.ids, selected_tour.owner);
    };

    /**
     * Redraws from the cached Tour without a network call, so it needs an earlier setDataReceived.
     */
    public void refreshPage(){
        show_info_layer.setVisibility(View.VISIBLE);
        layer_error.setVisibility(View.GONE);
        setDataReceived(data);
    }

    public void setDataReceived(Tour item) {
        // Cached first, so dialogs opened from the listeners below read this same Tour.
        data = item;

        // Collects the image URLs of the gallery entries, in order, for the header slider.
        List<String> images = new ArrayList<>();
        for(Galleries items: item.gallery){
            images.add(items.imageURL);
        }
        banner_slider.setData(images);

        // With no agent name, the site name and phone number from shared preferences are shown,
        // and that number is dialed on tap.
        if(PublicFunction.isNullOrEmpty(item.agent_name)){

            text1.setText(MySharedPreferences.get(context, "componyNameSite", ""));
            text2.setText(Html.fromHtml("<u>" + MySharedPreferences.get(context, "TELL", "") + "</u>"));
            text2.setOnClickListener(view -> PublicFunction.Call_Dial(context, MySharedPreferences.get(context, "TELL", ""), 0));

        }else {
            text1.setText(item.agent_name);
            text2.setText(Html.fromHtml("<u>" + item.telephone + "</u>"));
            text2.setOnClickListener(view -> PublicFunction.Call_Dial(context, item.agent_detail.telephone, 0));

            // Tapping the agent name opens the agent detail dialog for the agent's id, as a child
            // of this fragment.
            text1.setOnClickListener(view -> {
                AgentDetailFragment dialog = AgentDetailFragment.newInstance(item.agent_detail.id);
                dialog.show(getChildFragmentManager(), dialog.getTag());
            });
        }


        // Opens the tour info dialog on tab 0.
        more_detail.setOnClickListener(view -> setTabTourInfo(0));

        text3.setText(item.title_fa);
        text4.setText(" / " + item.min_nights_count + " " + getString(R.string.night));
        text6.setText(item.source_city);
        text7.setText(PublicFunction.formatPrice(Integer.valueOf(item.min_price)));
        text9.setText(item.short_desc);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // if Android Version is Oreo or Higher
            // 1 == JUSTIFICATION_MODE_INTER_WORD
            text9.setJustificationMode(1);
        }

        //click to share details
        image3.setOnClickListener(view -> {
            // The share text puts the title, the date range, the night count, the starting price
            // and the short description on separate lines, then ends with a link built from
            // displayTour.
            String dialog_text = item.title + "\n" + getString(R.string.from) + " " + item.from_date + " " + getString(R.string.to) + " " + item.to_date + "\n"
                    + item.min_stay_night + " " + getString(R.string.night) + "\n"
                    + getString(R.string.start_price) + PublicFunction.formatPrice(Integer.valueOf(item.min_price)) + " " + getString(R.string.rial) + "\n"
                    + item.short_desc + "\n" + "https://tours.example/" + item.displayTour;
            PublicFunction.sharing(context, item.title, dialog_text, getString(R.string.publishing_tours_to_others), item.thumbnail);
        });


        //click to expand the image
        if(PublicFunction.isNullOrEmpty(item.image_big)) {
            // The save_type branch below runs after this and sets image4's final visibility.
            image4.setVisibility(View.GONE);
        }else{
            image4.setOnClickListener(view -> {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.image_big));
                startActivity(intent);

            });
        }





        // A save_type of "1" selects the package list: the adapter gets this fragment as its tap
        // callback along with the packages, and the single thumbnail layer is hidden. Any other
        // value hides image4 and shows the thumbnail instead.
        if(item.save_type.equals("1")){
            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            list_adapter.setDataList(this, context, item.packages);
            recycler_view.setAdapter(list_adapter);

            layer_image1.setVisibility(View.GONE);
            image4.setVisibility(View.VISIBLE);
        }else{
            layer_image1.setVisibility(View.VISIBLE);
            image4.setVisibility(View.GONE);

            //fill image
            Picasso.with(context)
                    .load(item.thumbnail)
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader)
                    .into(image1);

            //click to expand the image
            layer_image1.setOnClickListener(view -> {
                // The thumbnail is always tappable, but a tap does nothing when there is no big
                // image URL.
                if (PublicFunction.isNullOrEmpty(item.image_big)) return;

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.image_big));
                startActivity(intent);

            });

        }

    }

    @Override
    public void setSelected(int position) {
        // position is the row index from the adapter; the dialog gets this fragment as its
        // callback along with the cached Tour.
        PackageInfoFragment dialog = PackageInfoFragment.newInstance(this, position, data);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    public void setTabTourInfo(int position) {
        TourDetailInfoFragment dialog = TourDetailInfoFragment.newInstance(data, position);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @Override
    public void setSelectedPrice(int price, int count) {
        // Adds the tour id and search id stored by setData, plus the cached Tour, before passing
        // the choice on to the main page view.
        this_view.setSelectedPrice(selected_tour.id, selected_tour.searchid, price, count, data);
    }
}
