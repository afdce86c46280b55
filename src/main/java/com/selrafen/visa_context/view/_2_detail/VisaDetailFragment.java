/*
 * Shows the detail page of one visa: the agent or site contact, title, destination, minimum price,
 * description, an optional image link and a two-column grid of packages. A caller passes two
 * callbacks to newInstance and then calls setData, which shows the spinner and asks
 * VisaDetailPresenter for the detail. The presenter answers through getDataReceived, which shows
 * either the content or an error. setDataReceived fills the widgets and keeps the data, so
 * refreshPage can redraw it without a request. Package taps return through setSelected, and a
 * chosen package goes through setSelectedPackage to the main page callback.
 */
package com.selrafen.visa_context.view._2_detail;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.models.visa.detail.VisaDataDetail;
import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.view.agent_detail.AgentDetailFragment;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;
import com.selrafen.visa_context.view._2_detail.package_info.PackageInfoFragment;
import com.selrafen.visa_context.view._2_detail.visa_info.VisaDetailInfoFragment;
import com.squareup.picasso.Picasso;

public class VisaDetailFragment extends Fragment
        implements VisaInterface.VisaDetailFragment{

    Context context;

    SwipeRefreshLayout swipe_refresh_layout;
    ScrollView show_info_layer;
    LinearLayout layer_error;
    TextView text_error;
    LinearLayout more_detail;

    RecyclerView recycler_view;
    TextView text3,text5;
    TextView text6,text7;
    TextView text8,text9;
    ImageView image4,image3;

    TextView text1,text2;

    RelativeLayout layer_image1;
    SelectableRoundedImageView image1;
    ImageView image2;

    VisaDetailPresenter presenter;
    /**
     * Created once with the fragment and reused. setDataReceived gives it a new list each time
     * data arrives.
     */
    VisaDetailAdapter list_adapter = new VisaDetailAdapter();

    /**
     * Both callbacks are static, so all instances share them and the last newInstance call sets
     * them.
     */
    static VisaInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    /**
     * Stored by setData and reused by pull-to-refresh and by setSelectedPackage.
     */
    Integer searchid;
    Visa selected_item;

    /**
     * The last detail shown, kept for refreshPage, the info dialog and the package dialog.
     */
    VisaDataDetail data;

    public static VisaDetailFragment newInstance(
            MainPresenterInterface.MainMenuFragment this_main_view,
            VisaInterface.MainPageFragment this_view) {
        VisaDetailFragment.this_view=this_view;
        VisaDetailFragment.this_main_view=this_main_view;
        return new VisaDetailFragment();
    }

    public void find_view(View v){
        swipe_refresh_layout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        show_info_layer = v.findViewById(R.id.show_info_layer);
        layer_error = v.findViewById(R.id.layer_error);
        text_error = v.findViewById(R.id.text_error);

        recycler_view = v.findViewById(R.id.recycler_view);

        text3 = v.findViewById(R.id.text3);
        text5 = v.findViewById(R.id.text5);
        text6 = v.findViewById(R.id.text6);
        text7 = v.findViewById(R.id.text7);
        text8 = v.findViewById(R.id.text8);
        text9 = v.findViewById(R.id.text9);
        image4 = v.findViewById(R.id.image4);
        image3 = v.findViewById(R.id.image3);

        text1 = v.findViewById(R.id.text1);

        layer_image1 = v.findViewById(R.id.layer_image1);
        image1 = v.findViewById(R.id.image1);
        text2 = v.findViewById(R.id.text2);
        more_detail = v.findViewById(R.id.more_detail);
        image2 = v.findViewById(R.id.image2);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_visa_detail, container, false);
        context = getContext();

        find_view(v);

        // The presenter uses the context to build and send the request, and this fragment as the
        // receiver of its result.
        presenter = new VisaDetailPresenter(this,context);

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        // Both panels stay hidden until setData starts a request and a result arrives.
        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Hides both panels and starts the spinner, so old content or an old error is not visible
     * while loading; getDataReceived stops the spinner later. visa must not be null, because its
     * id, ids and owner are read here.
     */
    public void setData(Integer searchid, Visa visa){

        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);

        this.selected_item=visa;
        this.searchid=searchid;

        presenter.getVisaDetail(selected_item.id,searchid
                ,selected_item.ids,selected_item.owner);
    }

    /**
     * Repeats the last setData request with the stored item and search id. The gesture itself
     * shows the spinner, so only the panels are hidden here.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            show_info_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.GONE);

            presenter.getVisaDetail(selected_item.id,searchid,selected_item.ids,
                    selected_item.owner);
        }
    };

    @Override
    public void getDataReceived(boolean function_result, String msg, VisaDataDetail data) {
        // The spinner stops on either outcome. On failure, msg is the server's message or a local
        // error string, and data is null.
        swipe_refresh_layout.setRefreshing(false);
        if (function_result){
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
     * Redraws from the cached data without a network call, so setDataReceived must have run at
     * least once.
     */
    public void refreshPage() {
        show_info_layer.setVisibility(View.VISIBLE);
        layer_error.setVisibility(View.GONE);
        setDataReceived(data);
    }

    public void setDataReceived(VisaDataDetail data) {

        this.data=data;

        // Any exception from the image request is caught here, so the remaining widgets are still
        // filled.
        try {
            Picasso.with(context).load(data.visa.image)
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader)
                    .into(image2);
        } catch (Exception e) {
        }

        // With no agent name, the page shows the company name and phone number stored in shared
        // preferences, with an empty string as the default for each.
        if (PublicFunction.isNullOrEmpty(data.visa.agent_name)) {
            text1.setText(MySharedPreferences.get(context,"componyNameSite",""));
            text2.setText(Html.fromHtml("<u>"+ MySharedPreferences.get(context,"TELL","")+"</u>"));
            text2.setOnClickListener(v->{
                PublicFunction.Call_Dial(context, MySharedPreferences.get(context,"TELL",""),0);
            });
        } else {
            text1.setText(data.visa.agent_name);
            // The number is underlined through HTML. Tapping it dials the number from
            // agent_detail, and tapping the agent name opens that agent's detail dialog by id.
            text2.setText(Html.fromHtml("<u>"+ data.visa.telephone+"</u>"));
            text2.setOnClickListener(v->{
                PublicFunction.Call_Dial(context, data.visa.agent_detail.telephone,0);
            });

            text1.setOnClickListener(v->{
                AgentDetailFragment dialogFragment = AgentDetailFragment
                        .newInstance(data.visa.agent_detail.id);
                dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());
            });

        }

        more_detail.setOnClickListener(v->{
            VisaDetailInfoFragment dialogFragment = VisaDetailInfoFragment.newInstance(data);
            dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());
        });

        text3.setText(data.visa.title);

        text6.setText(data.visa.destination_name);
        text7.setText(PublicFunction.formatPrice(data.visa.min_price));

        text9.setText(data.visa.description);
        // Inter-word justification exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            text9.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        // Hidden when there is no image URL. Otherwise a tap sends the URL in an ACTION_VIEW
        // intent to any app that can open it.
        if (PublicFunction.isNullOrEmpty(data.visa.image)){
            image4.setVisibility(View.GONE);
        } else {
            image4.setOnClickListener(v->{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.visa.image));
                startActivity(intent);
            });
        }

        recycler_view.setLayoutManager(new GridLayoutManager(context, 2));
        // Gives the adapter this fragment as its callback and the new package list, shown in a
        // grid of two columns.
        list_adapter.setDataList(this,context, data.detail);
        recycler_view.setAdapter(list_adapter);

        layer_image1.setVisibility(View.GONE);

    }

    /**
     * Opens the package dialog for the tapped index and hands it this fragment, so a chosen
     * package can come back through setSelectedPackage.
     */
    @Override
    public void setSelected(int index) {

        PackageInfoFragment dialogFragment = PackageInfoFragment.newInstance(
                this,index, this.data);
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void setSelectedPackage(VisaPackage visa_package) {

        // Forwards the chosen package, with the visa id and search id from the last setData call,
        // to the main page.
        this_view.setSelectedPackage(selected_item.id,searchid,visa_package);
    }

}
