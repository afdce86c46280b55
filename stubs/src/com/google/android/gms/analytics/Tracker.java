// Stand-in for com.google.android.gms.analytics (play-services-analytics), a library not served by any
// registry (named in the README), written from the app's callers (tourgardan/services/analytics).
// It keeps what it is given in memory and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records its settings and every hit it is sent; each recorded hit also carries the current screen name. */
public class Tracker
{
    /** Key under which a recorded hit holds the screen name current when it was sent. */
    public static final String SCREEN_NAME = "screen_name";

    private final String tracking_id;
    private final List<Map<String, String>> sent_hits = new ArrayList<>();
    private String screen_name;
    private long session_timeout;
    private boolean auto_activity_tracking;
    private double sample_rate = 100.0d;
    private boolean exception_reporting;

    Tracker(String tracking_id)
    {
        this.tracking_id = tracking_id;
    }

    public synchronized void setSessionTimeout(long seconds)
    {
        session_timeout = seconds;
    }

    public synchronized void enableAutoActivityTracking(boolean enabled)
    {
        auto_activity_tracking = enabled;
    }

    public synchronized void setSampleRate(double percent)
    {
        sample_rate = percent;
    }

    public synchronized void enableExceptionReporting(boolean enabled)
    {
        exception_reporting = enabled;
    }

    public synchronized void setScreenName(String name)
    {
        screen_name = name;
    }

    /**
     * The real tracker dispatches the hit to Google Analytics and applies the sample rate. Here
     * the hit is only recorded.
     */
    public synchronized void send(Map<String, String> hit)
    {
        Map<String, String> copy = new HashMap<>(hit);
        if (screen_name != null && !copy.containsKey(SCREEN_NAME))
            copy.put(SCREEN_NAME, screen_name);
        sent_hits.add(Collections.unmodifiableMap(copy));
    }

    /** Every hit sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits()
    {
        return new ArrayList<>(sent_hits);
    }
}
