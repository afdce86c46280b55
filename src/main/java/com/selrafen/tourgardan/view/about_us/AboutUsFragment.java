/*
 * Shows the about-us page: the fragment requests the about text and certificate image from the
 * server, then switches between a content layer and an error layer based on the reply. The request
 * goes out from onCreateView and again on each swipe-to-refresh. The reply arrives through the
 * RetrofitConnectToServer callbacks under request code 1. A presenter stored by newInstance is
 * used for analytics and the shared progress bar. Views must be bound and the context set before
 * the first request, since get_about_us uses both.
 */
package com.selrafen.tourgardan.view.about_us;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.AboutUs;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.squareup.picasso.Picasso;
import com.tourgardan.android.R;

import java.lang.reflect.Type;

public class AboutUsFragment extends Fragment implements RetrofitConnectToServer {

    /**
     * Static, so it is shared by every instance and set only through newInstance; creating the
     * fragment another way leaves whatever was stored last, or null on first use.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    LinearLayout about_us_layer,layer_error;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView about_text,text_error;
    ImageView about_certificate;

    Context context;

    // متد فابریک برای دریافت رفرنس اکتیویتی
    public static AboutUsFragment newInstance(MainPresenterInterface.MainMenuFragment viewObject) {
        main_view = viewObject;
        return new AboutUsFragment();
    }



    //region : Find Alls View

    /**
     * binding views
     */
    public void find_view(View view) {




        about_us_layer = view.findViewById(R.id.about_us_layer);
        layer_error = view.findViewById(R.id.layer_error);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        about_text = view.findViewById(R.id.about_text);
        text_error = view.findViewById(R.id.text_error);
        about_certificate = view.findViewById(R.id.about_certificate);

    }

    //endregion



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The context must be set before get_about_us, which passes it to PrimaryJsonObject and
        // the server call.
        context = getContext();


        find_view(rootView);
        main_view.googleAnalytics("صفحه درباره ما");

        get_about_us();

        swipe_refresh_layout.setOnRefreshListener(refreshListener);
        // The shared progress bar is hidden right away; the swipe spinner started in get_about_us
        // marks the pending load instead.
        main_view.showProgressBar(false);
        return rootView;
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }





    // region : Events

    //تابع ریفرش کردن صفحات
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            get_about_us();
        }
    };



    /**
     * دریافت دیتا از سمت سرور
     */
    private void get_about_us(){
        // Both layers stay hidden and the spinner runs until one of the callbacks below shows a
        // layer and stops it.
        about_us_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);

        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject mJson = new PrimaryJsonObject(context);
        // Request code 1 ties this call to the reCode checks in both callbacks.
        connectServer.transfer_data_server(context,this,1, "webservice/websiteinfo/AboutUs?dev=1", mJson);


    }



    @Override
    public void OnErrorResponse(int reCode, String msg) {

        // Only request code 1 is handled; other codes leave the screen unchanged, spinner
        // included.
        if (reCode == 1) {
            about_us_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            swipe_refresh_layout.setRefreshing(false);
            text_error.setText(msg);
        }


    }

    @Override
    public void OnSuccessResponse(int reCode, JsonObject data) {
        // The shared progress bar is hidden on any successful reply, before the request and reply
        // codes are checked.
        main_view.showProgressBar(false);
        try {
            Gson gson = new Gson();

            if (reCode == 1){


                Type collectionType = new TypeToken<MyResponse<AboutUs>>() {
                }.getType();
                MyResponse<AboutUs> myResponse = gson.fromJson(data.toString(), collectionType);

                // A reply code of 1 means success; any other code routes the server's message to
                // the error layer.
                if (myResponse.code == 1) {

                    about_us_layer.setVisibility(View.VISIBLE);
                    layer_error.setVisibility(View.GONE);
                    swipe_refresh_layout.setRefreshing(false);

                    // بارگذاری متن درباره ما
                    if (!PublicFunction.isNullOrEmpty(myResponse.data.about_text)) {
                        about_text.setText(Html.fromHtml(myResponse.data.about_text));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            about_text.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                            about_text.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                        }
                    }

                    // بارگذاری تصویر مجوز فعالیت
                    if (!PublicFunction.isNullOrEmpty(myResponse.data.about_certificate)) {
                        // Picasso shows the preloader while loading and the error image if loading
                        // fails; an empty URL leaves the view as it is.
                        Picasso.with(context).load(myResponse.data.about_certificate).error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(about_certificate);
                    }

                } else {
                    OnErrorResponse(reCode, myResponse.msg);
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
            // A malformed reply, or one with null data, shows a generic error string on the error
            // layer instead of throwing.
            OnErrorResponse(reCode, getString(R.string.str26));
        }
    }







    //endregion
}
