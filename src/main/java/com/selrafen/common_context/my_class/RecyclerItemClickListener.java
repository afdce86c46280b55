/*
 * A RecyclerView item touch listener that feeds each intercepted event to a gesture detector. When
 * the detector reports a single tap over a row that still has an adapter position, it calls the
 * listener and claims the event. Any other event returns false and reaches the list and its rows
 * as usual.
 */
package com.selrafen.common_context.my_class;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a list row with the row's view and adapter position; other gestures
 * pass through to the list.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gesture_detector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp answers true, so the detector's onTouchEvent is true just for the up
        // event of a tap; down events, moves and flings give false.
        gesture_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gesture_detector.onTouchEvent(e)) {
            // NO_POSITION comes back for a row whose adapter position is unknown, for instance
            // while it is being removed, and then no click is reported.
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
                // Claiming the event makes the RecyclerView send the rest of this gesture to
                // onTouchEvent here.
                return true;
            }
        }
        return false;
    }

    /**
     * Left empty because the tap has already been reported while intercepting.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
