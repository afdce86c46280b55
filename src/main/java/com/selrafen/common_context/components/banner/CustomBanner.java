/*
 * A banner section view. When inflated from XML, it reads a group id and padding from its
 * attributes and starts a fetch through BannerPresenter. It stays hidden until the presenter
 * replies. setResponse shows the section only for a successful reply whose group status is nonzero
 * and that holds at least one banner. In that case it shows a title row when the group has a title
 * or an icon, and hands the banners to a horizontal BannerAdapter. setData's fragment reaches the
 * adapter only inside setResponse, so it must be set before the reply arrives to receive taps.
 */
package com.selrafen.common_context.components.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CustomBannerInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.banner.BannerData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.squareup.picasso.Picasso;

public class CustomBanner extends LinearLayout implements CustomBannerInterface {
    View rootView;
    Context context;
    LinearLayout banner_layer;
    RecyclerView recycler_view_banner;
    /**
     * One adapter is reused across replies; setDataList swaps its data.
     */
    BannerAdapter list_date_adapter = new BannerAdapter();
    RelativeLayout banner_title_layer;
    ImageView banner_image1;
    TextView banner_text1;
    MainPresenterInterface.MainMenuFragment main_view;
    BannerPresenter presenter;
    int banner_id = 0;
    /**
     * These values are in pixels, as getDimension returns them.
     */
    float padding_top = 0, padding_right = 0, padding_left = 0 , padding_bottom =0;

    public void setData(MainPresenterInterface.MainMenuFragment main_view)
    {
       this.main_view=main_view;
    }

    /**
     * This constructor skips init, so the view inflates no layout, starts no fetch, and its child
     * fields stay null.
     */
    public CustomBanner(Context context) {
        super(context);
    }

    /**
     * Holds the styled attributes only from the constructor until init recycles them.
     */
    TypedArray attribute;

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        attribute = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CustomBanner, 0, 0);
        init(context);
    }

    public CustomBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attribute = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CustomBanner, 0, 0);
        init(context);
    }

    private void init(Context context) {
        this.setSaveEnabled(true);
        this.context = context;
        presenter = new BannerPresenter(this,context);
        // Because a root is given, inflate attaches custom_banner under this view and returns this
        // view.
        rootView = inflate(context,R.layout.custom_banner,this);
        banner_layer = (LinearLayout)rootView.findViewById(R.id.banner_layer);
        recycler_view_banner = (RecyclerView) rootView.findViewById(R.id.recycler_view_banner);
        banner_title_layer = (RelativeLayout) rootView.findViewById(R.id.banner_title_layer);
        banner_image1 = (ImageView) rootView.findViewById(R.id.banner_image1);
        banner_text1 = (TextView) rootView.findViewById(R.id.banner_text1);
        // The section stays hidden until a successful reply makes it visible.
        banner_layer.setVisibility(View.GONE);

        /*Setting Attribute XML*/
        try {
            // Missing attributes fall back to group id 0 and zero padding.
            banner_id = attribute.getInt(R.styleable.CustomBanner_banner_id, 0);
            padding_top = attribute.getDimension(R.styleable.CustomBanner_banner_padding_top, 0);
            padding_right = attribute.getDimension(R.styleable.CustomBanner_banner_padding_right, 0);
            padding_left = attribute.getDimension(R.styleable.CustomBanner_banner_padding_left, 0);
            padding_bottom = attribute.getDimension(R.styleable.CustomBanner_banner_padding_bottom, 0);
        } finally {
            // Recycling in finally frees the array even if a read throws. After this, attribute
            // must not be read again.
            attribute.recycle();
        }

        /* Get Data From Server */
        presenter.getBannerList(banner_id);

        /* Setting Attribute */
        banner_layer.setPadding((int)padding_left,(int)padding_top,(int)padding_right,(int)padding_bottom);
    }

    @Override
    public void setResponse(boolean status, BannerData data) {
        if(status){
            // A zero group status hides the section even when banners were returned.
            if(data.master.status == 0){
                banner_layer.setVisibility(View.GONE);
            }else{
                // This needs data and data.banner to be non-null.
                if(data.banner.size() > 0){
                    if(!PublicFunction.isNullOrEmpty(data.master.title)) {
                        banner_text1.setText(data.master.title);
                    }else{
                        banner_text1.setVisibility(View.GONE);
                    }

                    if(!PublicFunction.isNullOrEmpty(data.master.icon)) {
                        Picasso.with(context).load(data.master.icon).into(banner_image1);
                    }else{
                        banner_image1.setVisibility(View.GONE);
                    }

                    // The title row hides only when both the title and the icon are empty.
                    // Otherwise it shows, even if one of its children was hidden above.
                    if(PublicFunction.isNullOrEmpty(data.master.title) && PublicFunction.isNullOrEmpty(data.master.icon)){
                        banner_title_layer.setVisibility(View.GONE);
                    }else{
                        banner_title_layer.setVisibility(View.VISIBLE);
                    }

                    banner_layer.setVisibility(View.VISIBLE);
                    // Each qualifying reply sets a new horizontal layout manager.
                    recycler_view_banner.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    recycler_view_banner.setAdapter(list_date_adapter);
                    list_date_adapter.setDataList(context , data.banner,main_view);
                }else{

                    banner_layer.setVisibility(View.GONE);
                }
            }
        }else{
            // Status false, from a non-1 code or from exhausted retries, hides the whole section.
            banner_layer.setVisibility(View.GONE);
        }
    }
}
