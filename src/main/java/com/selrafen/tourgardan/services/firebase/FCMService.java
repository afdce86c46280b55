/*
 * Receives Firebase data messages, turns the payload into a MessageInfo, and acts on it by type.
 * It shows an update notification, shows an image advertisement notification when the target page
 * is both accessible and enabled, or logs a test message. The data map's string form is rewritten
 * into JSON by swapping a known key for a message_data field, and that key also sets the message
 * type. Expired messages are dropped. After the type handling, a current message is reported back
 * to the server as viewed.
 */
package com.selrafen.tourgardan.services.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.cloud_messaging.MessageInfo;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.tourgardan.my_class.CustomNotification;

import java.lang.reflect.Type;

public class FCMService extends FirebaseMessagingService {

    /**
     * The service is its own Context; the field is set at construction and passed to the
     * preference, notification and server helpers.
     */
    Context context = this;

    /**
     * مدیریت دریافت پیام اعلانات به صورت مستقیم از سمت فایربیس
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The token is read and saved under push_token on every incoming message, before the
        // payload check below and whatever the payload holds.
        String token = FirebaseInstanceId.getInstance().getToken();

        // ذخیره سازی توکن
        MySharedPreferences.put(context, "push_token", token);


        if (remoteMessage.getData().size() > 0) {
            try {
                int notif_type = 0;

                // Map.toString renders a payload such as {Advertise={...}}; replacing the key text
                // gives {"message_data":{...}}, which Gson can read when the value is itself JSON
                // text. If no known key is present, the string is left unchanged and the type
                // stays 0.
                String mString = remoteMessage.getData().toString();

                // نوتیفیکیشن جهت تبلیغات
                if (mString.contains("Advertise=")) {
                    mString = mString.replace("Advertise=", "\"message_data\":");
                    notif_type = 1;
                }
                else if (mString.contains("UpdateNewVersion=")) {
                    mString = mString.replace("UpdateNewVersion=", "\"message_data\":");
                    notif_type = 2;
                }
                else if (mString.contains("TestNotification=")) {
                    mString = mString.replace("TestNotification=", "\"message_data\":");
                    notif_type = 3;
                }


                Gson gson = new Gson();
                Type collectionType = new TypeToken<MessageInfo>() {
                }.getType();
                MessageInfo list = gson.fromJson(mString, collectionType);
                // The type taken from the key overwrites any message_type in the payload; with
                // type 0, none of the branches below fire.
                list.message_data.message_type = notif_type;


                // Messages whose expiry is not later than the local timestamp are ignored
                // entirely, including the feedback report.
                if (list.message_data.expire_time > PublicFunction.localTimeStamp()) {

                    // در صورت وجود ورژن جدید
                    if (list.message_data.message_type == 2 && !PublicFunction.GetVersionName(context).equals(list.message_data.new_version)) {
                        CustomNotification.DefaultNotificationUrl(context, list.message_data);
                    }
                    // تبلیغات و طرح ها با تصویر
                    else if(list.message_data.message_type == 1){

                        /*
                         * در صورتی که کلید دسترسی به پیج آزاد شده باشد و کلید اعلانات فعال باشد
                         * اعلان ارسال می شود در غیر این صورت پیام ارسال نمی شود
                         */

                        if (PublicFunction.allowAccessToPage(context, list.message_data.page_type) &&
                                PublicFunction.allowNotification(context, list.message_data.page_type)){

                            // ارسال نوتیفیکیشن
                            CustomNotification.NotificationImage(context, list.message_data);

                        }


                    }
                    // تست نوتیفیکیشن
                    else if(list.message_data.message_type == 3){
                        Log.e("push notification test",remoteMessage.getData().toString());
                    }




                    /*-----------------------------------------------------------------------------------------------------------------------
                     ************************************************************************************************************************
                                                        ارسال گزارش بازخورد نوتیفیکیشن
                     ************************************************************************************************************************
                     -----------------------------------------------------------------------------------------------------------------------*/

                    ConnectServer connectServer = new ConnectServer();
                    PrimaryJsonObject mJson = new PrimaryJsonObject(context);
                    mJson.addProperty("id_notif", list.message_data.id_notif);
                    mJson.addProperty("type", "view");
                    // Reports a view for this notification id; no callback is passed, so the reply
                    // is not handled. This runs for all three types, even when no notification was
                    // shown.
                    connectServer.transfer_data_server(context, null, 1, "webservice/websiteinfo/notification_response?dev=1", mJson);


                }

            } catch (Exception ex) {
                // Any parse failure or null field lands here and is only printed, so the message
                // is dropped.
                ex.printStackTrace();
            }
        }
    }





}
