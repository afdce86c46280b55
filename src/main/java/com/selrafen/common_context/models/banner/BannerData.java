/*
 * A banner group: its master record and the banners in it.
 */
package com.selrafen.common_context.models.banner;

import java.io.Serializable;
import java.util.List;

public class BannerData implements Serializable
{
    public BannerMaster master;
    public List<Banner> banner;
}
