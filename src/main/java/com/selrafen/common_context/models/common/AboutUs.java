/*
 * Holds two about-page strings in a serializable object with no logic.
 */
package com.selrafen.common_context.models.common;

import java.io.Serializable;

public class AboutUs implements Serializable {

    public String about_text;

    public String about_certificate;
}
