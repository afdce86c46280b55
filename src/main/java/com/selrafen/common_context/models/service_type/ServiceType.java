/*
 * Holds one service type entry: a numeric id, display text, a disabled flag and three name
 * strings.
 */
package com.selrafen.common_context.models.service_type;

import java.io.Serializable;

public class ServiceType implements Serializable {

    public Integer id;
    public String text;
    public boolean disabled;

    public String name_fa;
    public String name_en;
    public String name;
}
