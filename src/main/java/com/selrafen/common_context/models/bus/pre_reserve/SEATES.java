/*
 * Serializable record of one seat; its boxed Integer fields stay null until set, while selected
 * starts as false.
 */
package com.selrafen.common_context.models.bus.pre_reserve;

import java.io.Serializable;

public class SEATES  implements Serializable {
    public Integer Column;
    public Integer Number;
    public String Status;
    public Integer Row;
    public boolean selected;
    public Integer position;
}
