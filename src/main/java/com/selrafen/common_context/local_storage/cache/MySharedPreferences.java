/*
 * Static helpers that read and write boolean, String and long values in one private
 * SharedPreferences file, so every caller shares the same store. Each put goes through edit() and
 * then commit(), which writes synchronously and blocks the calling thread until the write
 * finishes.
 */
package com.selrafen.common_context.local_storage.cache;

import android.content.Context;

public class MySharedPreferences
{

    public static void put(Context ctx,String key,boolean value)
    {
        ctx.getSharedPreferences("com.selrafen.sahre_preferences", Context.MODE_PRIVATE).edit().putBoolean(key,value).commit();
    }

    /**
     * Returns default_code when the key is absent; getBoolean throws ClassCastException if the key
     * holds another type, so each key must keep one type across the overloads.
     */
    public static boolean get(Context ctx,String key,boolean default_code)
    {
        return ctx.getSharedPreferences("com.selrafen.sahre_preferences",Context.MODE_PRIVATE).getBoolean(key,default_code);
    }


    public static void put(Context ctx,String key,String value)
    {
        ctx.getSharedPreferences("com.selrafen.sahre_preferences", Context.MODE_PRIVATE).edit().putString(key,value).commit();
    }

    public static String get(Context ctx,String key,String default_code)
    {
        return ctx.getSharedPreferences("com.selrafen.sahre_preferences",Context.MODE_PRIVATE).getString(key,default_code);
    }


    /**
     * An int argument widens to this overload, so put(ctx, key, 5) stores a long that must be read
     * back with the long get.
     */
    public static void put(Context ctx,String key,long  value)
    {
        ctx.getSharedPreferences("com.selrafen.sahre_preferences", Context.MODE_PRIVATE).edit().putLong(key,value).commit();
    }


    public static long get(Context ctx,String key,long  default_code)
    {
        return ctx.getSharedPreferences("com.selrafen.sahre_preferences",Context.MODE_PRIVATE).getLong(key,default_code);
    }
}
