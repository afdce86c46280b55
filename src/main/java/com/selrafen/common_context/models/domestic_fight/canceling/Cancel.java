package com.selrafen.common_context.models.domestic_fight.canceling;

/**
 * One cancellation tier: a title with the percent charged.
 */
public class Cancel {
    public String title;
    public int percent;
}
