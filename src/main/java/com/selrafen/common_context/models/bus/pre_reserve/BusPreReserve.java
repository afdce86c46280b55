/*
 * Bundles a BusSeatRaft with captchaID, base64 and link in a plain serializable holder with no
 * logic.
 */
package com.selrafen.common_context.models.bus.pre_reserve;

import java.io.Serializable;

public class BusPreReserve implements Serializable {

    public BusSeatRaft busseatraft;

    public String base64;

    public int captchaID;

    public String link;
}
