/*
 * Reports a screen view and then a custom event to Google Analytics for a given screen name. The
 * tracker comes from the App instance, so the activity's application must be App.
 */
package com.selrafen.tourgardan.services.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsAction {
    /**
     * The cast throws ClassCastException if the activity's application is not App. The label,
     * category and action are each the screen name followed by a suffix marker.
     */
    public static void setScreenNameManual(Activity activity,Context context, String current_view_activity_name) {
        App application = (App) activity.getApplication();
        Tracker mTracker = application.getDefaultTracker(context);
        // Set Screen Name
        mTracker.setScreenName(current_view_activity_name);
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The event is sent after the screen view, so it is attributed to the screen name just set
        // on the tracker.
        mTracker.send(new HitBuilders.EventBuilder()
                .setLabel(current_view_activity_name+" L ")
                .setCategory(current_view_activity_name+" C ")
                .setAction(current_view_activity_name+" A ")
                .setValue(1233)
                .build());
    }
}
