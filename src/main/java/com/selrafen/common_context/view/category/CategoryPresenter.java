/*
 * Fetches the category tree from a server endpoint and pushes the result to a CategoryFragment
 * view. CategoryList sends a request tagged with code 1 through ConnectServer, which answers
 * through OnSuccessResponse or OnErrorResponse; answers carrying any other code are ignored. On
 * success the parsed tree is annotated with each item's depth and ancestor path before the view
 * receives it, and any parsing failure is turned into the error callback.
 */
package com.selrafen.common_context.view.category;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

import java.util.List;

public class CategoryPresenter implements RetrofitConnectToServer{

    Context context;
    MainPresenterInterface.CategoryFragment views;

    /**
     * Endpoint passed unchanged to ConnectServer with each request.
     */
    String url_address = "";

    public CategoryPresenter(MainPresenterInterface.CategoryFragment views,
                             Context context, String url_address) {

        this.views = views;
        this.context = context;
        this.url_address = url_address;
    }

    public void CategoryList() {
        ConnectServer connect_server = new ConnectServer();
        // The request body is a PrimaryJsonObject built from the context.
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        // Request code 1 is the only one both response handlers act on.
        connect_server.transfer_data_server(context ,this , 1, url_address,
                jsonObject);
    }

    @Override
    public void OnErrorResponse(int request_code, String msg) {

        // Failures of code 1 report false to the view with a fixed error message.
        if(request_code == 1) {
            views.result_get(false, "خطا در دریافت اطلاعات.مجددا تلاش کنید");
        }

    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject jsonResponseBody) {
        try {
            Gson gson = new Gson();

            if(request_code == 1) {

                // The TypeToken keeps the element type, so Gson builds CategoryList objects inside
                // data, which is why the cast below holds.
                MyResponse data = gson.fromJson(jsonResponseBody.toString() ,
                        new TypeToken<MyResponse<List<CategoryList>>>() {}.getType()
                );

                // Code 1 marks success; result_get is called before the list so the view learns of
                // success first.
                if(data.code == 1) {
                    views.result_get(true , "");

                    // Roots start at depth 0 with an empty path.
                    views.set_data_receive_category(renderListCategory(
                            (List<CategoryList>) data.data,0,""));

                } else {
                    views.result_get(false, data.msg);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            // Any exception in parsing or in the view calls takes the same error path, using the
            // str26 message.
            OnErrorResponse(request_code , context.getString(R.string.str26));
        }

    }

    // Sets each item's depth and its " / "-joined path of ancestor names, recursively
    private List<CategoryList> renderListCategory(List<CategoryList> data, int deep_level , String deep_str) {
        // Mutates items in place and returns the same list; for Asia > Iran > Tehran, Asia gets
        // level 0 and path "", Iran level 1 and "Asia", Tehran level 2 and "Asia / Iran".
        for(CategoryList item: data) {
            item.list_level = deep_level;
            item.my_root = deep_str;
            if (item.children.size() > 0)
                renderListCategory(item.children , deep_level + 1 , PublicFunction.isNullOrEmpty(deep_str)? item.name : deep_str + " / " + item.name);
        }
        return data;
    }
}
