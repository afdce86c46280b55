/*
 * One menu entry: a name plus int image and id, which read 0 until set.
 */
package com.selrafen.common_context.models.common;

import java.io.Serializable;

public class BottomMenu implements Serializable {

    public String name;

    public int image;

    public int id;
}
