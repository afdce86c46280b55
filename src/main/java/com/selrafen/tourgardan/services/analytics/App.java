/*
 * Application class that enables MultiDex and holds a single shared Google Analytics tracker.
 * onCreate obtains the GoogleAnalytics instance, and getDefaultTracker lazily builds the tracker
 * from that instance. The tracker is built once from the ID stored in shared preferences under
 * "GA_TRACKINGID" and is then reused by AnalyticsAction.
 */
package com.selrafen.tourgardan.services.analytics;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;

public class App extends MultiDexApplication{
    /**
     * Static, so the analytics instance and tracker are shared across the process; the tracker
     * stays null until the first getDefaultTracker call.
     */
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate() {
        super.onCreate();
        // getDefaultTracker depends on this being set, so it must not be called before onCreate.
        sAnalytics = GoogleAnalytics.getInstance(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the secondary dex files load before any code that
        // needs them runs.
        MultiDex.install(this);
    }

    /**
     * Gets the default {@link Tracker} for this application.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker(Context context) {

        // The tracker is created only on the first call; later calls ignore the context and any
        // change to the stored ID.
        if (sTracker == null) {
            String GA_TRACKING_ID=MySharedPreferences.get(context,"GA_TRACKINGID","UA1-111111111-1www");
            sTracker = sAnalytics.newTracker(GA_TRACKING_ID);
            // Sessions time out after 300 seconds of inactivity, and a sample rate of 100.0 means
            // every hit is sent.
            sTracker.setSessionTimeout(300);
            sTracker.enableAutoActivityTracking(true);
            sTracker.setSampleRate(100.0d);
            sTracker.enableExceptionReporting(true);
        }
        return sTracker;
    }
}
