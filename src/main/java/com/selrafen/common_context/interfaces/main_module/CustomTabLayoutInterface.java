/*
 * Callback that reports the index of the tab the user selected.
 */
package com.selrafen.common_context.interfaces.main_module;

public interface CustomTabLayoutInterface
{
    void selectedItem(int index);
}
