// Stand-in for com.google.android.gms.analytics (play-services-analytics), a library not served by any
// registry (named in the README), written from the app's callers (tourgardan/services/analytics).
// It keeps what it is given in memory and sends nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;


public class GoogleAnalytics
{
    private static GoogleAnalytics instance;

    private GoogleAnalytics()
    {
    }

    /** One instance per process; the context is not kept. */
    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public synchronized Tracker newTracker(String tracking_id)
    {
        return new Tracker(tracking_id);
    }
}
