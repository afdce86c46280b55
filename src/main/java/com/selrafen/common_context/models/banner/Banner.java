/*
 * Serializable single banner with ids, status, display text and image references. It also carries
 * a BannerOption of per-service values.
 */
package com.selrafen.common_context.models.banner;

import java.io.Serializable;

public class Banner implements Serializable
{
    public Integer id;
    public Integer type_id;
    public Integer master_id;
    public Integer status;

    public String title;
    public String description;
    public String detail;
    public String image;
    public String thumb;

    public BannerOption options;
}
