/*
 * Wraps one DetailOption in its message_data field; serializable, with no logic.
 */
package com.selrafen.common_context.models.cloud_messaging;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    public DetailOption message_data;
}
