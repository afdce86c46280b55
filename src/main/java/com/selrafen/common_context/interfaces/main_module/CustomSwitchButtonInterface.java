/*
 * Callback that reports, for the switch at an index, which option is now selected.
 */
package com.selrafen.common_context.interfaces.main_module;

public interface CustomSwitchButtonInterface
{
    void setOnSwitchedClickListener(int index, int selected);
}
