/*
 * A single tab that shows an icon, a title and an underline, and reports clicks to its owner. The
 * owner calls setData to give it its data, width and four colour resource ids. Only then can it
 * draw its selected or default state. A click sends the tab's id to the stored
 * CustomTabLayoutInterface. The owner then decides which tab to select and calls setSelected on
 * each tab.
 */
package com.selrafen.common_context.components.tab_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.tab_layout.TabItemData;

public class CustomTabLayoutItem extends LinearLayout {

    Context context;
    View rootView;
    LinearLayout custom_tab_layout_main;
    ImageView custom_tab_layout_image1;
    TextView custom_tab_layout_text1;
    View custom_tab_layout_line1;

    TabItemData data;

    /**
     * Colour resource ids resolved with getColor on every redraw. They stay 0, which is no
     * resource, until setData.
     */
    int custom_tab_default_background;
    int custom_tab_selected_background;

    int custom_tab_default_color;
    int custom_tab_selected_color;

    CustomTabLayoutInterface views;

    public CustomTabLayoutItem(Context context) {
        super(context);
        init(context);
    }

    public CustomTabLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {


        this.setSaveEnabled(true);
        this.context = context;
        rootView = inflate(context, R.layout.custom_tab_layout_item, this);

        custom_tab_layout_main = rootView.findViewById(R.id.custom_tab_layout_main);
        custom_tab_layout_image1 = rootView.findViewById(R.id.custom_tab_layout_image1);
        custom_tab_layout_text1 = rootView.findViewById(R.id.custom_tab_layout_text1);
        custom_tab_layout_line1 = rootView.findViewById(R.id.custom_tab_layout_line1);

        // Clicks before setData are ignored because views is still null. After it, data.id is the
        // index the owner assigned.
        custom_tab_layout_main.setOnClickListener(v -> {

            if (views != null)
                views.selectedItem(data.id);
        });

    }

    public void setData(CustomTabLayoutInterface views, TabItemData data, int width, int custom_tab_default_background, int custom_tab_selected_background, int custom_tab_default_color, int custom_tab_selected_color) {

        this.views = views;
        this.data = data;

        this.custom_tab_default_background = custom_tab_default_background;
        this.custom_tab_selected_background = custom_tab_selected_background;

        this.custom_tab_default_color = custom_tab_default_color;
        this.custom_tab_selected_color = custom_tab_selected_color;


        // Fixes the tab's width to the share the owner worked out. The height follows the content.
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        custom_tab_layout_main.setLayoutParams(params);

        custom_tab_layout_text1.setText(data.title);
        // data.icon is used as a drawable resource id.
        custom_tab_layout_image1.setImageDrawable(context.getResources().getDrawable(data.icon));


        // Every tab starts in the unselected look. The owner chooses which one to highlight.
        this.setSelected(false);

    }

    /**
     * Changes only colours. It does not call the superclass, so the view's own selected state
     * stays as it was. It must run after setData, since the colour fields hold resource ids only
     * from then on.
     */
    @Override
    public void setSelected(boolean is_select) {
        if (is_select) {
            custom_tab_layout_main.setBackgroundColor(context.getResources().getColor(custom_tab_selected_background));
            custom_tab_layout_line1.setBackgroundColor(context.getResources().getColor(custom_tab_selected_color));
            custom_tab_layout_text1.setTextColor(context.getResources().getColor(custom_tab_selected_color));
            custom_tab_layout_image1.setColorFilter(context.getResources().getColor(custom_tab_selected_color));

        } else {
            custom_tab_layout_main.setBackgroundColor(context.getResources().getColor(custom_tab_default_background));
            // In the unselected state the underline takes the background colour, so it cannot be
            // told apart from the tab. When selected, it takes the selected text colour.
            custom_tab_layout_line1.setBackgroundColor(context.getResources().getColor(custom_tab_default_background));
            custom_tab_layout_text1.setTextColor(context.getResources().getColor(custom_tab_default_color));
            custom_tab_layout_image1.setColorFilter(context.getResources().getColor(custom_tab_default_color));

        }
    }

}
