// Stand-in for com.google.android.gms.analytics (play-services-analytics), a library not served by any
// registry (named in the README), written from the app's callers (tourgardan/services/analytics).
// It keeps what it is given in memory and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of hit maps with plain keys: hit_type, and for events category, action, label, value. */
public class HitBuilders
{
    /**
     * The real builders use the keys "&t" for the hit type and "&ec", "&ea", "&el", "&ev" for
     * event fields, not these plain names.
     */
    public static final String HIT_TYPE = "hit_type";

    public static class ScreenViewBuilder
    {
        private final Map<String, String> fields = new HashMap<>();

        public ScreenViewBuilder()
        {
            fields.put(HIT_TYPE, "screenview");
        }

        public ScreenViewBuilder set(String key, String value)
        {
            fields.put(key, value);
            return this;
        }

        public Map<String, String> build()
        {
            return new HashMap<>(fields);
        }
    }

    public static class EventBuilder
    {
        private final Map<String, String> fields = new HashMap<>();

        public EventBuilder()
        {
            fields.put(HIT_TYPE, "event");
        }

        public EventBuilder setCategory(String category)
        {
            return set("category", category);
        }

        public EventBuilder setAction(String action)
        {
            return set("action", action);
        }

        public EventBuilder setLabel(String label)
        {
            return set("label", label);
        }

        public EventBuilder setValue(long value)
        {
            return set("value", Long.toString(value));
        }

        public EventBuilder set(String key, String value)
        {
            fields.put(key, value);
            return this;
        }

        public Map<String, String> build()
        {
            return new HashMap<>(fields);
        }
    }
}
