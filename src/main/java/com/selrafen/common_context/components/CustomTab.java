/*
 * A tab read from its XML attributes: a label and an icon go to the parent's setData as one item,
 * with full width and fixed color resources. Any click listener set on the tab is also set on its
 * inner main view.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.components.tab_layout.CustomTabLayoutItem;
import com.selrafen.common_context.models.tab_layout.TabItemData;

/**
 * A tab placed on its own in a layout: a CustomTabLayoutItem whose icon and label come from XML
 * and whose clicks go to its own click listener.
 */
public class CustomTab extends CustomTabLayoutItem {

    public CustomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTab, 0, 0);
        try {
            // The icon falls back to ic_circle when tab_icon isn't set; a missing tab_label gives
            // a null label.
            setData(null, new TabItemData(attribute.getString(R.styleable.CustomTab_tab_label),
                            attribute.getResourceId(R.styleable.CustomTab_tab_icon, R.drawable.ic_circle)),
                    LayoutParams.MATCH_PARENT, R.color.color29, R.color.white, R.color.gray_text, R.color.color6);
        } finally {
            attribute.recycle();
        }
    }

    /**
     * The same listener is also set on the inner custom_tab_layout_main view, so a tap there calls
     * it too, but with that inner view as its argument rather than this tab.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        findViewById(R.id.custom_tab_layout_main).setOnClickListener(listener);
    }

    /**
     * Looks up the text view on each call and changes only the text shown.
     */
    public void setTabLabel(String label) {
        ((TextView) findViewById(R.id.custom_tab_layout_text1)).setText(label);
    }
}
