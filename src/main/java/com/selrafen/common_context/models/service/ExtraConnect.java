/*
 * Pairs a title with a value, both Strings, as a plain record.
 */
package com.selrafen.common_context.models.service;

import java.io.Serializable;

public class ExtraConnect implements Serializable {
    public String title;
    public String value;
}
