/*
 * Reads and writes the signed-in user's profile in shared preferences under fixed keys, building a
 * new User on every read. SaveUser writes all six keys, UpdateUserPrice rewrites only the two
 * amounts, and clearUserInfo blanks every value by saving empty strings and zeros instead of
 * removing the keys. getCredit reads the same two keys that UpdateUserPrice writes.
 */
package com.selrafen.common_context.models.user;

import android.content.Context;

import com.selrafen.common_context.local_storage.cache.MySharedPreferences;

public class UserInformation {
    public static User getUser(Context context) {
        User user = new User();
        // Each read passes a default, an empty string for text and 0L for amounts, for use when
        // the key holds no value.
        user.token = MySharedPreferences.get(context, "access_token", "");
        user.name = MySharedPreferences.get(context, "user_name", "");
        user.phoneNumber = MySharedPreferences.get(context, "phone_number", "");
        user.avatarUrl = MySharedPreferences.get(context, "avatar", "");
        user.etebar = MySharedPreferences.get(context, "etebar", 0L);
        user.mojodi = MySharedPreferences.get(context, "mojodi", 0L);
        return user;
    }

    public static void SaveUser(Context context, String token, String name, String phoneNumber,
                                String avatar, long mojodi, long etebar) {
        MySharedPreferences.put(context, "access_token", token);
        MySharedPreferences.put(context, "user_name", name);
        MySharedPreferences.put(context, "phone_number", phoneNumber);
        MySharedPreferences.put(context, "avatar", avatar);
        MySharedPreferences.put(context, "mojodi", mojodi);
        MySharedPreferences.put(context, "etebar", etebar);
    }

    public static void UpdateUserPrice(Context context, long mojodi, long etebar) {
        MySharedPreferences.put(context, "mojodi", mojodi);
        MySharedPreferences.put(context, "etebar", etebar);
    }

    public static long getCredit(Context context) {
        // Sum of the stored etebar and mojodi, for example 1500 etebar and 2000 mojodi give 3500.
        return MySharedPreferences.get(context, "etebar", 0L) + MySharedPreferences.get(context, "mojodi", 0L);
    }

    public static void clearUserInfo(Context context) {
        // Afterwards getUser returns empty strings and zero amounts, and getCredit returns 0.
        SaveUser(context, "", "", "", "", 0, 0);
    }


}
