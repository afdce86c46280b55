package com.selrafen.common_context.components.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Horizontal image slider. With no data it shows an empty-state image instead. With looping on, it
 * advances one item every slider_loop_time seconds.
 */
public class CustomHeaderGallery extends LinearLayout {

    int slider_loop_time;
    boolean slider_loop;
    int slider_show_type;
    boolean show_arrow;

    Context context;
    View rootView;
    RecyclerView recycler_date_list;
    ImageView empty_image;

    List<String> data_list = new ArrayList<>();

    int next_position = 0;

    HeaderGalleryAdapter list_date_adapter = new HeaderGalleryAdapter();
    Timer timer;

    TypedArray attribute ;


    /**
     * Replaces the list, toggles the empty state and hands the list to the adapter. It then starts
     * the timed advance if looping is enabled. One timer moves the slider: a later list is taken up
     * by the advance already running.
     */
    public void setData(List<String> data_list) {

        this.data_list = data_list;
        sliderIsEmpty(data_list.size());
        list_date_adapter.setDataList(context , data_list , slider_show_type);
        if (slider_loop && timer == null) {
            timer = new Timer();
            loop_slider();
        }

    }


    public CustomHeaderGallery(Context context) {
        super(context);
    }

    public CustomHeaderGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attribute is read and recycled inside init, so it has to be obtained before init runs.
        attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomHeaderGallery, 0, 0);
        init(context);
    }

    public CustomHeaderGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomHeaderGallery, 0, 0);
        init(context);
    }


    private void init(Context context) {


        this.setSaveEnabled(true);
        this.context = context;
        rootView = inflate(context, R.layout.custom_gallery, this);


        recycler_date_list = rootView.findViewById(R.id.recycler_date_list);
        empty_image = rootView.findViewById(R.id.empty_image);


        try {
            // Defaults are looping on, 2 seconds between moves and show type 2.
            slider_loop = attribute.getBoolean(R.styleable.CustomHeaderGallery_slider_loop, true);
            slider_loop_time = attribute.getInt(R.styleable.CustomHeaderGallery_slider_loop_time, 2);
            slider_show_type = attribute.getInt(R.styleable.CustomHeaderGallery_slider_show_type, 2);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            attribute.recycle();
        }

        recycler_date_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recycler_date_list.setAdapter(list_date_adapter);

    }

    /**
     * A length of zero or less hides the list and shows empty_image; any positive length does the
     * reverse.
     */
    private void sliderIsEmpty(int length) {

        if (length <= 0) {
            empty_image.setVisibility(VISIBLE);
            recycler_date_list.setVisibility(GONE);
        } else {
            empty_image.setVisibility(GONE);
            recycler_date_list.setVisibility(VISIBLE);

            if (show_arrow) {
            }
        }

    }

    /**
     * This is a one-shot task that schedules the next one after each move while slider_loop stays
     * true and the gallery is on screen. The interval therefore repeats without a fixed-rate
     * schedule.
     */
    private void loop_slider() {

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread; the list is moved on the main one.
                recycler_date_list.post(() -> recycler_date_list.smoothScrollToPosition(nextPosition()));
                if(slider_loop && isAttachedToWindow()){
                    loop_slider();
                } else {
                    // The gallery has left the screen, so its timer's thread ends with this run.
                    timer.cancel();
                }
            }
        };
        // Converts seconds to milliseconds, so a value of 2 becomes 2000 ms.
        timer.schedule(timerTask, slider_loop_time*1000);

    }

    /**
     * Cycles through indices and wraps after the last one. With 3 items, successive calls return
     * 1, 2, 0, 1. With a single item it always returns 0.
     */
    private int nextPosition() {

        if (this.next_position < data_list.size()-1) {
            this.next_position += 1;
        } else {
            this.next_position = 0;
        }
        return this.next_position;

    }

}
