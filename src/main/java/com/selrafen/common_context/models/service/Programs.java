/*
 * Holds one title and value pair as Strings with no behavior.
 */
package com.selrafen.common_context.models.service;

import java.io.Serializable;

public class Programs implements Serializable{
    public String title;
    public String value;
}
