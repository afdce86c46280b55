/*
 * Serializable set of options for one cloud message, carried inside MessageInfo; it has no logic.
 */
package com.selrafen.common_context.models.cloud_messaging;

import java.io.Serializable;

public class DetailOption implements Serializable {

    /**
     * Boxed Integer fields such as this stay null when unset, while the int and boolean fields
     * fall back to 0 and false.
     */
    public Integer show_alert;

    public Integer id_notif;

    public String url;

    public String title;

    public String image_url;

    public boolean sound;

    public String new_version;

    public int message_type;

    public String ticker;

    public String massageapp;

    public String sound_url;

    public boolean vibrate;

    public String message;

    public Integer page_type;

    public Integer open_type;

    public String image_small;

    public Integer notification_id;

    public boolean cancelable;

    public Long expire_time;
}
