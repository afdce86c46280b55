/*
 * Inflates the two city fields, the swap icon and the clear icon, and sends a tap on any of the
 * four parts through report to one listener as a number. Taps made before setListener are dropped.
 * The setters change only the shown text or the clear icon's visibility and never report anything.
 * The clear icon starts hidden, so a caller must call showOriginTrash(true) before the origin can
 * be cleared.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CustomSelectCityInterface;

/**
 * Origin and destination of a search side by side, with a swap icon between them. Taps report 3
 * for the origin, 4 for the destination, 5 for the swap and 6 for clearing the origin.
 */
public class CustomSelectCity extends LinearLayout {

    TextView origin, origin_yata, destination, destination_yata;
    ImageView swap, origin_trash;
    CustomSelectCityInterface views;

    public CustomSelectCity(Context context) {
        super(context);
        init(context);
    }

    public CustomSelectCity(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.custom_select_city, this);
        origin = findViewById(R.id.select_city_origin);
        origin_yata = findViewById(R.id.select_city_origin_yata);
        destination = findViewById(R.id.select_city_destination);
        destination_yata = findViewById(R.id.select_city_destination_yata);
        swap = findViewById(R.id.select_city_swap);
        origin_trash = findViewById(R.id.select_city_origin_trash);
        // The whole origin and destination layers take the tap, so a tap on a name, on its code or
        // on the space around them reports the same number.
        findViewById(R.id.select_city_origin_layer).setOnClickListener(v -> report(3));
        findViewById(R.id.select_city_destination_layer).setOnClickListener(v -> report(4));
        swap.setOnClickListener(v -> report(5));
        origin_trash.setOnClickListener(v -> report(6));
        // Runs last in init, after the click listener is set, so the hidden icon already has its
        // listener once it is shown.
        showOriginTrash(false);
    }

    /**
     * With no listener set the tap is ignored, so the view can be inflated and tapped before its
     * owner attaches.
     */
    private void report(int index) {
        if (views != null) {
            views.setOnclickListener(index);
        }
    }

    /**
     * Replaces any earlier listener, so only one receives the taps; passing null stops the
     * reports.
     */
    public void setListener(CustomSelectCityInterface views) {
        this.views = views;
    }

    public void setOrigin(String name) {
        origin.setText(name);
    }

    public void setDestination(String name) {
        destination.setText(name);
    }

    public void setOriginYata(String code) {
        origin_yata.setText(code);
    }

    public void setDestinationYata(String code) {
        destination_yata.setText(code);
    }

    /**
     * GONE, not INVISIBLE, so the hidden icon takes no room and the origin field can use its
     * space.
     */
    public void showOriginTrash(boolean show) {
        origin_trash.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
