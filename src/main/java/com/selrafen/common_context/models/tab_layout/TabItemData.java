/*
 * Describes one tab by its title, an int icon value, an optional id and a selected flag.
 */
package com.selrafen.common_context.models.tab_layout;

import java.io.Serializable;

public class TabItemData implements Serializable {

    public String title;
    public int icon;
    public Integer id;
    public boolean selected = false;
    /**
     * Leaves id null and selected false.
     */
    public TabItemData(String title, int icon){
        this.title = title;
        this.icon = icon;
    }

}
