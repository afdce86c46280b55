/*
 * One social entry of an agent: a network name and its link.
 */
package com.selrafen.common_context.models.agent;

import java.io.Serializable;

public class Social implements Serializable
{
    public String name;
    public String link;
}
