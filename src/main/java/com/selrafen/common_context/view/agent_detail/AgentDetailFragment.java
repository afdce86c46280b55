/*
 * Bottom sheet that loads one agent's details through AgentDetailPresenter and shows them, with a
 * swipe-to-refresh spinner, an error panel and an image gallery. newInstance records the agent id,
 * onCreateView starts the first request, and the presenter answers through getDataReceived, which
 * switches between the info scroll view and the error panel. setDataReceived fills the text
 * fields, wires tap actions for phone, website and email, and builds the gallery, member and
 * social lists, hiding each section that is empty. Gallery thumbnails call back into
 * changeImageGallery to swap the large image.
 */
package com.selrafen.common_context.view.agent_detail;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.agent.Agent;
import com.selrafen.common_context.my_class.PublicFunction;
import com.squareup.picasso.Picasso;

public class AgentDetailFragment extends BottomSheetDialogFragment implements MainPresenterInterface.AgentDetailFragment {
    /**
     * Kept so changeImageGallery can look up an image by position after loading.
     */
    Agent data;
    /**
     * One adapter instance is reused across refreshes and refilled through setDataList.
     */
    GalleryAdapter gallery_adapter = new GalleryAdapter();
    Context context;
    ImageView close_icon,banner_slider_show;
    TextView text_title, text2, text3, text4, text5, text6, text7, text8, text9, text10,text11,text12,text_error;
    /**
     * Static, so it is shared by every instance: the id set by the latest newInstance call is the
     * one any fragment uses when it next builds its presenter.
     */
    static int this_agent_id;
    LinearLayout support_area,member_area,social_area,layer_error;
    ScrollView show_info_layer;
    SwipeRefreshLayout swipe_refresh_layout;
    AgentDetailPresenter presenter;
    RecyclerView  recycler_view_member,recycler_view_social,banner_slider;


    /**
     * Stores the id in the static field and returns a new fragment; onCreateView reads the id from
     * there.
     */
    public static AgentDetailFragment newInstance(int agent_id) {
        this_agent_id = agent_id;
        return new AgentDetailFragment();
    }
    /**
     * Must run before any listener or presenter setup in onCreateView, since all of it uses these
     * fields.
     */
    public void find_view(View view) {
        close_icon=view.findViewById(R.id.close_icon);
        swipe_refresh_layout=view.findViewById(R.id.swipe_refresh_layout);
        show_info_layer=view.findViewById(R.id.show_info_layer);
        layer_error=view.findViewById(R.id.layer_error);
        text_error=view.findViewById(R.id.text_error);
        text_title=view.findViewById(R.id.text_title);
        text2=view.findViewById(R.id.text2);
        text3=view.findViewById(R.id.text3);
        text4=view.findViewById(R.id.text4);
        text5=view.findViewById(R.id.text5);
        text6=view.findViewById(R.id.text6);
        text7=view.findViewById(R.id.text7);
        text8=view.findViewById(R.id.text8);
        text9=view.findViewById(R.id.text9);
        text10=view.findViewById(R.id.text10);
        text11=view.findViewById(R.id.text11);
        text12=view.findViewById(R.id.text12);
        support_area=view.findViewById(R.id.support_area);
        member_area=view.findViewById(R.id.member_area);
        social_area=view.findViewById(R.id.social_area);
        recycler_view_member=view.findViewById(R.id.recycler_view_member);
        recycler_view_social=view.findViewById(R.id.recycler_view_social);
        banner_slider_show=view.findViewById(R.id.banner_slider_show);
        banner_slider=view.findViewById(R.id.banner_slider);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_detail, container, false);
        context = getContext();
        find_view(view);
        close_icon.setOnClickListener(view1 -> {
            dismiss();
        });
        // The title stays blank until data arrives.
        text_title.setText("");
        // The presenter is built once with the agent id, so every refresh requests that same id.
        presenter=new AgentDetailPresenter(this,context,this_agent_id);
        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        // The spinner is turned on by hand for the first load; getDataReceived turns it off on
        // success or failure.
        swipe_refresh_layout.setRefreshing(true);
        presenter.getAgentDetail();
        // The refresh listener is attached only after the first request has started.
        swipe_refresh_layout.setOnRefreshListener(refreshListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Both panels are hidden while reloading; SwipeRefreshLayout shows its own spinner for
            // a user-started refresh.
            show_info_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.GONE);
            presenter.getAgentDetail();
        }
    };

    @Override
    public void getDataReceived(boolean success, String msg, Agent data) {
        // Stops the spinner for both outcomes before choosing which panel to show.
        swipe_refresh_layout.setRefreshing(false);
        if(success){
            show_info_layer.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
            setDataReceived(data);

        }else {
            show_info_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            // msg is either the server's message or a local error text passed through by the
            // presenter.
            text_error.setText(msg);
        }
    }

    private void setDataReceived(Agent data) {
        this.data=data;
        // With at least one image, the first fills the large view and all of them, including the
        // first, appear as thumbnails; with none, both views are hidden.
        if(data.gallery.size()>0){
            banner_slider_show.setVisibility(View.VISIBLE);
            banner_slider.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(data.gallery.get(0).image)
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader)
                    .into(banner_slider_show);
            banner_slider.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The fragment is passed as the listener so thumbnail taps reach changeImageGallery.
            gallery_adapter.setDataList(this,context,data.gallery);
            banner_slider.setAdapter(gallery_adapter);
        }else{
            banner_slider_show.setVisibility(View.GONE);
            banner_slider.setVisibility(View.GONE);
        }
            text_title.setText(data.name);
            text2.setText(data.admin_fname+" "+ data.admin_lname);
            text3.setText(data.telephone);
            text4.setText(data.cellphone);
            text5.setText(data.website);
            text6.setText(data.address);
            text8.setText(data.support_fname+" "+data.support_lname+" / ");
            text9.setText(data.support_email);
            text10.setText(data.support_phone);
            // Each contact field opens the matching action with the value from the agent passed to
            // this method.
            text3.setOnClickListener(view1 -> {
                    PublicFunction.Call_Dial(context,data.telephone,0);
            });
        text4.setOnClickListener(view1 -> {
            PublicFunction.Call_Dial(context,data.cellphone,0);
        });
        text5.setOnClickListener(view1 -> {
            PublicFunction.OpenUrl(context,data.website);
        });
        text4.setOnClickListener(view1 -> {
            PublicFunction.Call_Dial(context,data.cellphone,0);
        });
        text9.setOnClickListener(view1 -> {
            PublicFunction.OpenEmail(context,data.support_email);
        });
        text10.setOnClickListener(view1 -> {
            PublicFunction.Call_Dial(context,data.support_phone,0);
        });
        // Only the address field is justified, and only on Android 8.0 and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            text6.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
            // setup members......
        if(data.members.size()>0){
            // A new MemberAdapter is created on every load, unlike the reused gallery adapter.
            member_area.setVisibility(View.VISIBLE);
            MemberAdapter adapter1 = new MemberAdapter();
            recycler_view_member.setLayoutManager(new LinearLayoutManager(context));
            adapter1.setDataList(context,data.members);
            recycler_view_member.setAdapter(adapter1);
        }else member_area.setVisibility(View.GONE);

        // setup social.........
        if(data.social.size()>0){
            // Social links follow the member pattern: a fresh adapter when the list is non-empty,
            // the section hidden otherwise.
            social_area.setVisibility(View.VISIBLE);
            SocialAdapter adapter2 = new SocialAdapter();
            recycler_view_social.setLayoutManager(new LinearLayoutManager(context));
            adapter2.setDataList(context,data.social);
            recycler_view_social.setAdapter(adapter2);
        }else social_area.setVisibility(View.GONE);


    }

    @Override
    public void changeImageGallery(int position) {
        // position comes from the tapped thumbnail and indexes the same gallery list the adapter
        // was given.
        Picasso.with(context)
                .load(data.gallery.get(position).image)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(banner_slider_show);
    }
}
