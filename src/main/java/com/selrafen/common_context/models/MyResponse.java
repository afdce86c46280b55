/*
 * Generic envelope for a server reply: a numeric code, a typed payload and a message.
 */
package com.selrafen.common_context.models;

import java.io.Serializable;

public class MyResponse<T> implements Serializable
{
    public Integer code;
    public T data;
    public String msg;
}
