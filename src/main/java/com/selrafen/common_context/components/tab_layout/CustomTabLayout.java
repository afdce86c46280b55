/*
 * Builds a row of tabs from a list of TabItemData inside a horizontal scroll view and keeps one
 * tab highlighted. Colour resource ids are read from the XML attributes once, in init, and handed
 * to each tab. setData must run before any selection, because selection walks data_list and
 * item_list. Each tab calls back into this class through CustomTabLayoutInterface when clicked.
 * The layout then highlights that tab and forwards the id to the outer listener. selectItem
 * highlights a tab without that forwarding.
 */
package com.selrafen.common_context.components.tab_layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.tab_layout.TabItemData;

import java.util.List;

public class CustomTabLayout extends LinearLayout implements CustomTabLayoutInterface {

    Context context;
    View rootView;
    LinearLayout custom_tab_layout_main;
    HorizontalScrollView custom_tab_layout_scroll;

    /**
     * Stays -1 until a tab is selected.
     */
    int selected_item = -1;
    List<TabItemData> data_list;
    int width, height;

    TypedArray attribute;

    /**
     * These hold colour resource ids, not colour values. Each tab resolves them when it redraws.
     */
    int custom_tab_default_background;
    int custom_tab_selected_background;

    int custom_tab_default_color;
    int custom_tab_selected_color;

    CustomTabLayoutInterface views;
    CustomTabLayoutItem[] item_list;

    public CustomTabLayout(Context context) {
        super(context);
        attribute = context.getTheme().obtainStyledAttributes(null, R.styleable.CustomTabLayout, 0, 0);
        init(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTabLayout, 0, 0);
        init(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTabLayout, 0, 0);
        init(context);
    }

    private void init(Context context) {


        this.setSaveEnabled(true);
        this.context = context;
        rootView = inflate(context, R.layout.custom_tab_layout, this);


        custom_tab_layout_main = rootView.findViewById(R.id.custom_tab_layout_main);
        custom_tab_layout_scroll = rootView.findViewById(R.id.custom_tab_layout_scroll);
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;


        // recycle() sits in finally so the TypedArray is released even if reading an attribute
        // throws.
        try {
            custom_tab_default_background = attribute.getResourceId(R.styleable.CustomTabLayout_custom_tab_default_background, R.color.color29);
            custom_tab_selected_background = attribute.getResourceId(R.styleable.CustomTabLayout_custom_tab_selected_background, R.color.white);

            custom_tab_default_color = attribute.getResourceId(R.styleable.CustomTabLayout_custom_tab_default_color, R.color.gray_text);
            custom_tab_selected_color = attribute.getResourceId(R.styleable.CustomTabLayout_custom_tab_selected_color, R.color.color6);

        } finally {
            attribute.recycle();
        }

    }

    /**
     * Starts a row of tabs, one per item, in list order. The outer listener is later told of
     * clicks.
     */
    public void setData(CustomTabLayoutInterface views, List<TabItemData> data_list) {

        this.views = views;
        this.data_list = data_list;

        // One tab keeps the full screen width. Four or more tabs each take a quarter of it, so
        // tabs past the fourth lie off screen and need scrolling. For example, a 1080-pixel screen
        // with 5 tabs gives 270 pixels per tab.
        if (data_list.size() == 2) {
            width = width / 2;
        } else if (data_list.size() == 3) {
            width = width / 3;
        } else if (data_list.size() >= 4) {
            width = width / 4;
        }

        item_list = new CustomTabLayoutItem[data_list.size()];


        for (int i = 0; i < data_list.size(); i++) {

            // The id is overwritten with the list index, so clicks and select() use positions.
            data_list.get(i).id = i;

            item_list[i] = new CustomTabLayoutItem(context);
            // Passing this makes each tab's click come back to selectedItem here.
            item_list[i].setData(this, data_list.get(i), width, custom_tab_default_background, custom_tab_selected_background, custom_tab_default_color, custom_tab_selected_color);

            custom_tab_layout_main.addView(item_list[i]);

        }

    }

    /**
     * For code that picks a tab itself. The outer listener is not notified.
     */
    public void selectItem(int id) {
        select(id);
    }

    /**
     * Reached from a tab click. The layout highlights the tab first, then notifies the outer
     * listener if one was set.
     */
    @Override
    public void selectedItem(int id) {

        select(id);

        if (views != null)
            views.selectedItem(id);
    }

    /**
     * The id must be a valid index into item_list, or the array access throws. Every tab is
     * cleared before the chosen one is set, so exactly one stays highlighted.
     */
    private void select(int id) {
        this.selected_item = id;

        for (int i = 0; i < data_list.size(); i++) {
            item_list[i].setSelected(false);
        }
        item_list[id].setSelected(true);

        // The first three tabs need no scroll. Otherwise the row scrolls until the chosen tab's
        // far edge meets the visible edge. With 270-pixel tabs, id 4 and a 1080-pixel scroll view,
        // left to right gives x = 270 × 5 − 1080 = 270. Any exception thrown by the scroll is
        // caught and ignored.
        if (id >= 3) {
            try {
                // Right to left, the first tab stands at the row's right end.
                int x = custom_tab_layout_scroll.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                        ? custom_tab_layout_main.getWidth() - width * (id + 1)
                        : width * (id + 1) - custom_tab_layout_scroll.getWidth();
                custom_tab_layout_scroll.smoothScrollTo(x, 0);
            } catch (Exception e) {
            }
        }
    }

}
