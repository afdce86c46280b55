/*
 * Header record for a banner group: id, status, icon and title.
 */
package com.selrafen.common_context.models.banner;

import java.io.Serializable;

public class BannerMaster implements Serializable
{
    public Integer id;
    public Integer status;
    public String icon;
    public String title;
}
