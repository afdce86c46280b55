package com.selrafen.common_context.models.domestic_fight.canceling;

import java.util.List;

/**
 * Cancellation rules grouped into lists, plus free text.
 */
public class Canceling {
    public List<Lists> list;
    public String description;
}
