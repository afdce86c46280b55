package com.selrafen.common_context.models;

/**
 * Generic response envelope: code and msg describe the outcome, data holds the typed payload.
 */
public class MyResponse<T>
{
    public Integer code;
    public T data;
    public String msg;
}
