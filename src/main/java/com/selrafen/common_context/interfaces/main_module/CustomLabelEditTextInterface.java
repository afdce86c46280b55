/*
 * Callbacks from labelled inputs that report, by index, a text change or a click with a mode.
 */
package com.selrafen.common_context.interfaces.main_module;

public interface CustomLabelEditTextInterface
{

    void TextChangedListener(int index);

    void setOnclickListener(int index, int mode);
}
