/*
 * Loads the site's base settings from the server, stores each returned value in shared preferences
 * and, when the server's version differs from the installed one, offers or forces an app update.
 * setBaseSetting sends a request tagged with method code 1 through ConnectServer and passes this
 * presenter as the callback. The reply arrives in OnSuccessResponse, which acts only on code 1,
 * writes every setting and feature flag, and may show an update dialog. It then calls
 * view.refreshAppSetting, whether or not a dialog was shown. Any exception while handling the
 * reply is routed to OnErrorResponse, whose body is empty.
 */
package com.selrafen.tourgardan.view.main;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.main_setting.BaseSettingData;
import com.selrafen.common_context.models.common.main_setting.ConfigData;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.tourgardan.android.R;

public class MainPresenter implements RetrofitConnectToServer {

    /**
     * Host view that receives closeApp from the update dialogs and refreshAppSetting once the
     * settings are stored.
     */
    MainPresenterInterface.MainMenuFragment view;
    /**
     * Used for the request, for every preference write and for building the update dialogs.
     */
    Context context;

    public MainPresenter(MainPresenterInterface.MainMenuFragment view, Context context) {
        this.view = view;
        this.context = context;
    }

    //region Base Setting
    public void setBaseSetting() {
        // Tag echoed back to OnSuccessResponse; it must match the branch there, or the reply is
        // ignored.
        int web_url_method = 1;
        String web_url = "webservice/websiteinfo/BaseSetting?dev=1";

        //set parameter data
        PrimaryJsonObject json = new PrimaryJsonObject(context);

        ConnectServer connect = new ConnectServer();

        // The result comes back through OnSuccessResponse or OnErrorResponse of this presenter,
        // carrying the same web_url_method.
        connect.transfer_data_server(context, this, web_url_method, web_url, json);
    }
    //endregion

    @Override
    public void OnSuccessResponse(int web_url_method, JsonObject obj) {
        try {
            Gson gson = new Gson();

            if (web_url_method == 1) {
                // MyResponse is used raw here, so results.data is typed as Object and must be cast
                // to BaseSettingData at each use below.
                final MyResponse results = gson.fromJson(obj.toString(), new TypeToken<MyResponse<BaseSettingData>>() {
                }.getType());

                // Only code 1 counts as success; any other code leaves the stored settings
                // untouched and skips the refresh call.
                if (results.code.intValue() == 1) {
                    //set menu background
                    set_share_pref_str("MAIN_MENU_BG", ((BaseSettingData) results.data).main_menu_bg, 0);
                    set_share_pref_str("HOTEL_BG", ((BaseSettingData) results.data).hotel_bg, 0);
                    set_share_pref_str("BUS_BG", ((BaseSettingData) results.data).bus_bg, 0);
                    set_share_pref_str("TOUR_BG", ((BaseSettingData) results.data).tour_bg, 0);
                    set_share_pref_str("FLIGHT_BG", ((BaseSettingData) results.data).flight_bg, 0);
                    set_share_pref_str("INTERNATIONAL_FLIGHT_BG", ((BaseSettingData) results.data).international_flight_bg, 0);
                    set_share_pref_str("SERVICE_BG", ((BaseSettingData) results.data).service_bg, 0);
                    set_share_pref_str("TRAIN_BG", ((BaseSettingData) results.data).train_bg, 0);
                    set_share_pref_str("VISA_BG", ((BaseSettingData) results.data).visa_bg, 0);
                    set_share_pref_str("SPLASH_BG", ((BaseSettingData) results.data).splash_bg, 0);
                    set_share_pref_str("ONLINE_PAYMENT_BG", ((BaseSettingData) results.data).online_payment_bg, 0);
                    set_share_pref_str("REQUEST_TOUR_BG", ((BaseSettingData) results.data).request_tour_bg, 0);

                    // Text settings are stored under plain string keys, so any reader must use
                    // exactly the same spelling and case.
                    set_share_pref_str("alert", ((BaseSettingData) results.data).alert, 0);
                    set_share_pref_str("componyNameSite", ((BaseSettingData) results.data).componyNameSite, 0);
                    set_share_pref_str("LOGO", ((BaseSettingData) results.data).logo, 0);
                    set_share_pref_str("TELL", ((BaseSettingData) results.data).tell, 0);
                    set_share_pref_str("ADDRESS", ((BaseSettingData) results.data).address, 0);
                    set_share_pref_str("EMAIL", ((BaseSettingData) results.data).email, 0);
                    set_share_pref_str("SLOGAN", ((BaseSettingData) results.data).slogan, 0);
                    set_share_pref_str("GA_TRACKINGID", ((BaseSettingData) results.data).ga_trackingId, 0);

                    // If the server omits version, the equals call below throws, the catch block
                    // reports the error and the refresh is skipped.
                    final String version = ((BaseSettingData) results.data).version;
                    // Likewise, a missing config object makes the first flag read below throw
                    // before any flag is stored.
                    ConfigData configData = ((BaseSettingData) results.data).config;

                    // Per-service switches are stored through MySharedPreferences.put, using the
                    // overload that matches each field's type.
                    MySharedPreferences.put(context, "ACTIVEDF", configData.activeDF);
                    MySharedPreferences.put(context, "ACTIVEIF", configData.activeIF);
                    MySharedPreferences.put(context, "ACTIVEBU", configData.activeBU);
                    MySharedPreferences.put(context, "ACTIVETA", configData.activeTA);
                    MySharedPreferences.put(context, "ACTIVETO", configData.activeTO);
                    MySharedPreferences.put(context, "ACTIVEDH", configData.activeDH);
                    MySharedPreferences.put(context, "ACTIVEIH", configData.activeIH);
                    MySharedPreferences.put(context, "ACTIVEVISA", configData.activeVisa);
                    MySharedPreferences.put(context, "ACTIVESR", configData.activeSR);
                    MySharedPreferences.put(context, "ACTIVEOP", configData.activeOP);

                    // Any mismatch triggers the check, newer or older: server "2.1" against
                    // installed "2.0" differs, so an update dialog is chosen by update_type.
                    if (!version.equals(PublicFunction.GetVersionName(context))) {
                        // Type 1 is optional: done opens update_url and closes the app, while
                        // cancel does nothing and the user carries on.
                        if (((BaseSettingData) results.data).update_type == 1) {
                            new ShowCustomDialog(context, 3) {
                                @Override
                                public void done() {
                                    PublicFunction.OpenUrl(MainPresenter.this.context, ((BaseSettingData) results.data).update_url);
                                    MainPresenter.this.view.closeApp();
                                }

                                @Override
                                public void cancel() {
                                }
                            }.setTitle("بروز رسانی نسخه جدید")
                                    .setMessage(((BaseSettingData) results.data).update_message)
                                    .setBtnDoneTitle("بروز رسانی")
                                    .setBtnCancelTitle("بعدا بروز رسانی میکنم")
                                    .show();
                        } else if (((BaseSettingData) results.data).update_type == 2) {
                            // Type 2 is forced: showClose(false) hides the close control and both
                            // buttons end in closeApp. Any other update_type value shows no
                            // dialog.
                            new ShowCustomDialog(context, 3) {
                                @Override
                                public void done() {
                                    PublicFunction.OpenUrl(MainPresenter.this.context, ((BaseSettingData) results.data).update_url);
                                    MainPresenter.this.view.closeApp();
                                }

                                @Override
                                public void cancel() {
                                    MainPresenter.this.view.closeApp();
                                }
                            }.setTitle("بروز رسانی نسخه جدید")
                                    .setMessage(((BaseSettingData) results.data).update_message)
                                    .showClose(false)
                                    .setBtnDoneTitle("بروز رسانی")
                                    .setBtnCancelTitle("خروج")
                                    .show();


                        }
                    }

                    //refresh app setting
                    view.refreshAppSetting();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Passes a string resource message to the error handler, which currently takes no
            // action.
            OnErrorResponse(web_url_method, context.getString(R.string.str26));
        }
    }

    @Override
    public void OnErrorResponse(int web_url_method, String error) {

    }

    /**
     * The mod argument is ignored; every call passes 0 and the value is stored as is.
     */
    private void set_share_pref_str(String name, String value, int mod) {
        MySharedPreferences.put(context, name, value);
    }
}
