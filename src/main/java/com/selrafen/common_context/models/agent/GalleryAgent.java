/*
 * One image reference in an agent's gallery, serialized with its Agent.
 */
package com.selrafen.common_context.models.agent;

import java.io.Serializable;

public class GalleryAgent implements Serializable
{
    public String image;
}
