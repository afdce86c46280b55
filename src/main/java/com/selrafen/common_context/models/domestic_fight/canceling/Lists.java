/*
 * One group of cancellation rules with a price range, flight and class filters, and its penalty
 * list.
 */
package com.selrafen.common_context.models.domestic_fight.canceling;

import java.io.Serializable;
import java.util.List;

public class Lists implements Serializable {
    public String description;
    public int type, from_price, to_price, flight_type, class_type;
    public List<String> except_class;
    public List<String> class_list;
    public List<Cancel> cancel;
    /**
     * Starts false for every new group.
     */
    public boolean opened =false;
}
