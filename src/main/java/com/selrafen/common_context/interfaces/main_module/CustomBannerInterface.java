/*
 * Callback that hands a listener a BannerData together with a remove flag.
 */
package com.selrafen.common_context.interfaces.main_module;

import com.selrafen.common_context.models.banner.BannerData;

public interface CustomBannerInterface
{
    void setResponse(boolean remove, BannerData items);
}
