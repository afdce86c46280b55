/*
 * Holds a single shared constant, the HTTPS base address string.
 */
package com.selrafen.common_context.my_class;

public class FixVariables {
    public static final String BASE_URL_HTTP="https://booking-site.example";
}
