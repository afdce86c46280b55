/*
 * Fetches the banner group for a master id and reports the parsed result to a
 * CustomBannerInterface view. getBannerList sends master_id under request id 1. The connection
 * then calls OnSuccessResponse or OnErrorResponse, and both act only on that id. When the reply
 * cannot be handled, repeatGetBannerList waits ten seconds and fetches again. After the retry
 * counter reaches three, it reports failure to the view instead.
 */
package com.selrafen.common_context.components.banner;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.CustomBannerInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.banner.BannerData;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

public class BannerPresenter implements RetrofitConnectToServer {
    CustomBannerInterface views;
    Context context;
    /**
     * Counts retries after failed handling. It is never reset, so it spans every request made by
     * this presenter.
     */
    int try_count = 0;
    /**
     * Kept so that a retry fetches the same group.
     */
    int banner_id=0;

    public BannerPresenter(CustomBannerInterface views, Context context){
        this.views = views;
        this.context = context;
    }

    public void getBannerList(int banner_id){
        this.banner_id=banner_id;
        ConnectServer server = new ConnectServer();
        PrimaryJsonObject data = new PrimaryJsonObject(context);
        data.addProperty("master_id" , banner_id);
        server.transfer_data_server(context,this,1,"webservice/websiteinfo/advertising?dev=1",data);
    }

    /**
     * The counter is raised before the delay and checked after it. Failures one and two refetch
     * (counts 1 and 2). The third failure brings the count to 3 and reports an error instead.
     */
    public void repeatGetBannerList(){
        try_count++;
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own background thread, not on the caller's thread.
                if(try_count < 3){
                    getBannerList(banner_id);
                }else{
                    OnErrorResponse(1,"خطا در دریافت اطلاعات");
                }
            }
        } , 10000);
    }

    @Override
    public void OnErrorResponse(int request_id, String errorMessage) {
        if(request_id == 1){
            views.setResponse(false,null);
        }
    }

    @Override
    public void OnSuccessResponse(int request_id, JsonObject response) {
        try {
            Gson gson = new Gson();
            if(request_id == 1){
                MyResponse<BannerData> posts;
                Type postsType = new TypeToken<MyResponse<BannerData>>() {}.getType();
                posts = gson.fromJson(response.toString(), postsType);
                // Code 1 means success. Any other code still passes the data along, but with
                // status false, which the banner view treats as a failure.
                if(posts.code == 1){
                    views.setResponse(true,(BannerData)posts.data);
                }else{
                    views.setResponse(false,(BannerData) posts.data);
                }
            }
        }catch (Exception ex){
            // Any exception here, including one thrown by the view's setResponse, schedules a
            // retry.
            ex.printStackTrace();
            repeatGetBannerList();
        }
    }
}
