/*
 * Serializable set of ten active-prefixed String fields, read through BaseSettingData.config; each
 * stays null until set, so checks must allow for null.
 */
package com.selrafen.common_context.models.common.main_setting;

import java.io.Serializable;

public class ConfigData implements Serializable {

    public String activeTO;

    public String activeSR;

    public String activeVisa;

    public String activeDF;

    public String activeBU;

    public String activeTA;

    public String activeIH;

    public String activeIF;

    public String activeDH;

    public String activeOP;
}
