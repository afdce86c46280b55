/*
 * Builds and posts system notifications from a DetailOption message, either as a plain text
 * notification or as one with custom collapsed and expanded layouts carrying images. Both methods
 * target NotifActionActivity with the message attached as the "message_info" extra. On Android O
 * and above they first register the "channel-01" channel with high importance, then apply the
 * optional sound and vibration and post under message_info.notification_id. The image variant can
 * also swap its tap action for one built from a task stack.
 */
package com.selrafen.tourgardan.my_class;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.selrafen.common_context.models.cloud_messaging.DetailOption;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tourgardan.view.notif_action.NotifActionActivity;
import com.tourgardan.android.R;

public class CustomNotification {
    /**
     * Shared small icon for both notification styles.
     */
    static int small_icon= R.mipmap.icon1;

    /**
     * Posts a text-only notification whose tap opens NotifActionActivity with the message passed
     * as an extra.
     */
    public static void DefaultNotificationUrl(Context context, DetailOption message_info) {
        Intent intent = new Intent(context, NotifActionActivity.class);
        intent.putExtra("message_info",message_info);



        // Notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Check for Build Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id is allowed, so repeating
            // this on every call keeps the channel present.
            NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The request code is fixed at 0, so each call reuses the same PendingIntent slot, and
        // FLAG_UPDATE_CURRENT overwrites the extras of earlier pending taps with the latest
        // message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(small_icon)
                .setTicker(message_info.ticker)
                .setContentTitle(message_info.title)
                .setContentText(message_info.message)
                .setAutoCancel(message_info.cancelable)
                .setContentIntent(pendingIntent);


        // Sound
        if (message_info.sound) {
            // A non-empty sound_url is used as the sound URI; an empty one falls back to the
            // system default sound.
            if(message_info.sound_url.length()>0){
                Uri UrlNotifySound = Uri.parse(message_info.sound_url);
                builder.setSound(UrlNotifySound);
            }else{
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }

        // Vibrate
        if (message_info.vibrate) {
            // The pattern is 1000 ms off, then 1000 ms of vibration.
            builder.setVibrate(new long[]{1000, 1000});
        }



        // Set Stack Order
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);


        // Now show Notification
        notificationManager.notify(message_info.notification_id, builder.build());
    }


    /**
     * Posts a notification with custom collapsed and expanded layouts showing the small and large
     * images.
     */
    public static void NotificationImage(Context context, DetailOption message_info) {
        // Both bitmaps are obtained before any intent or view is built, so this method finishes
        // only after they are returned.
        Bitmap imageSmall = PublicFunction.GetBitmapFromUrl(message_info.image_small);
        Bitmap imageExpend = PublicFunction.GetBitmapFromUrl(message_info.image_url);


        Intent intent = new Intent(context, NotifActionActivity.class);
        intent.putExtra("message_info",message_info);


        // Notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Check for Build Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

       // Math.random() is in [0, 1), so this yields 0 to 99; for example 0.537 × 100 = 53.7
       // truncates to 53. Different codes keep separate PendingIntents, but two calls can still
       // draw the same value.
       int request_code= (int) (Math.random()*100);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, request_code,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The expanded layout shows the large image from image_url, and the collapsed layout below
        // shows image_small.
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.view_expanded_notification);
        expandedView.setTextViewText(R.id.notification_title, message_info.title);
        expandedView.setTextViewText(R.id.notification_message, message_info.message);
        expandedView.setImageViewBitmap(R.id.notification_img, imageExpend);

        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.view_collapsed_notification);
        collapsedView.setTextViewText(R.id.notification_title, message_info.title);
        collapsedView.setTextViewText(R.id.notification_message, message_info.message);
        collapsedView.setImageViewBitmap(R.id.notification_img, imageSmall);


        // The large icon also uses the expanded image, while the custom views override the
        // standard title and text layout.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(small_icon)
                .setLargeIcon(imageExpend)
                .setTicker(message_info.ticker)
                .setContentTitle(message_info.title)
                .setContentText(message_info.message)
                .setAutoCancel(message_info.cancelable)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setContentIntent(pendingIntent);


        // Sound
        if (message_info.sound) {
            if(message_info.sound_url.length()>0){
                Uri UrlNotifySound = Uri.parse(message_info.sound_url);
                builder.setSound(UrlNotifySound);
            }else{
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }

        // Vibrate
        if (message_info.vibrate) {
            builder.setVibrate(new long[]{1000, 1000});
        }

        // Set Stack Order
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The stack holds only the NotifActionActivity intent, and it is used just for the
        // open_type 2 case below.
        stackBuilder.addNextIntent(intent);


        // Set the pending Intent
        if (message_info.open_type == 2) {
            // When open_type is 2, this replaces the content intent with one built from the task
            // stack, under the same random request code.
            builder.setContentIntent(stackBuilder.getPendingIntent(request_code, PendingIntent.FLAG_UPDATE_CURRENT));
        }


        // Now show Notification
        notificationManager.notify(message_info.notification_id, builder.build());
    }

}
