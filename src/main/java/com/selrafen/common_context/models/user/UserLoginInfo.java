/*
 * Login response payload: token, the user_mojodi and user_etebar amounts, and the user's name,
 * image, cellphone and level.
 */
package com.selrafen.common_context.models.user;

import java.io.Serializable;

public class UserLoginInfo implements Serializable {
    public String token;
    public long user_mojodi;
    public long user_etebar;
    public String user_name;
    public String user_image;
    public String user_cellphone;
    public String user_level;
}
