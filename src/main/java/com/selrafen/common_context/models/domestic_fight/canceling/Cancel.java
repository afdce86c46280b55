/*
 * A single titled cancellation penalty given as an integer percent.
 */
package com.selrafen.common_context.models.domestic_fight.canceling;

import java.io.Serializable;

public class Cancel implements Serializable {
    public String title;
    public int percent;
}
