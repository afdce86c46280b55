/*
 * Builds the JSON body shared by requests: the constructor fills a Gson JsonObject with fixed
 * client fields, the stored user's phone number and token, the saved push token and the language
 * string from resources, then callers chain the addProperty overloads to append request-specific
 * fields and finally take the result from toJsonObject.
 */
package com.selrafen.common_context.my_class;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrafen.common_context.R;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.user.User;
import com.selrafen.common_context.models.user.UserInformation;

public class PrimaryJsonObject {

    private JsonObject jsonObject;

    public PrimaryJsonObject(Context context) {
        jsonObject = new JsonObject();
        User user = UserInformation.getUser(context);
        jsonObject.addProperty("user", "app");
        jsonObject.addProperty("key", "YOUR_API_KEY");
        jsonObject.addProperty("UserCellphone", user.phoneNumber);
        jsonObject.addProperty("token", user.token);
        jsonObject.addProperty("push_token", MySharedPreferences.get(context,"push_token",""));
        jsonObject.addProperty("lang", context.getString(R.string.lang));
    }

    /**
     * Gson replaces a member that already has this name, so passing a base field such as token
     * overrides the constructor's value; a null value is stored as JSON null.
     */
    public PrimaryJsonObject addProperty(String paramName, String paramValue) {
        jsonObject.addProperty(paramName, paramValue);
        return this;
    }

    public PrimaryJsonObject addProperty(String paramName, Integer paramValue) {
        jsonObject.addProperty(paramName, paramValue);
        return this;
    }

    public PrimaryJsonObject addProperty(String paramName, Boolean paramValue) {
        jsonObject.addProperty(paramName, paramValue);
        return this;
    }

    /**
     * Gson's add keeps the given element as is, so changing the nested object afterwards also
     * changes this body.
     */
    public PrimaryJsonObject addProperty(String paramName, JsonObject paramValue) {
        jsonObject.add(paramName, paramValue);
        return this;
    }

    public PrimaryJsonObject addProperty(String paramName, JsonArray paramValue) {
        jsonObject.add(paramName, paramValue);
        return this;
    }

    /**
     * Returns the live object, not a copy, so later addProperty calls on this builder still change
     * it.
     */
    public JsonObject toJsonObject() {
        return jsonObject;
    }
}
