/*
 * One person listed in an agent profile: a type, a phone and a last name.
 */
package com.selrafen.common_context.models.agent;

import java.io.Serializable;

public class Members implements Serializable
{
    public String type;
    public String phone;
    public String last_name;
}
