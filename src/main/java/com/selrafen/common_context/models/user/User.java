/*
 * Serializable user profile with name, phone, token, avatar URL and the mojodi and etebar amounts,
 * both starting at zero.
 */
package com.selrafen.common_context.models.user;

import java.io.Serializable;

public class User implements Serializable {
    public String name;
    public String phoneNumber;
    public String token;
    public long mojodi;
    public long etebar;
    public String avatarUrl;

    public User() {
        mojodi = 0L;
        etebar = 0L;
    }


}
