/*
 * Callback that reports which indexed city selector was clicked.
 */
package com.selrafen.common_context.interfaces.main_module;

public interface CustomSelectCityInterface
{
    void setOnclickListener(int index);

}
