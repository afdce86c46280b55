/*
 * Shows a comment summary header and the full comment thread below it. newInstance stores the
 * summary and the top-level comment list in static fields that onCreateView reads, so it must be
 * called before the view is created, and the latest call applies to every instance. The thread
 * goes to a ShowCommentAdapter at level 0, which nests the replies by itself.
 */
package com.selrafen.common_context.view.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.models.comment.Comment;
import com.selrafen.common_context.models.comment.CommentMaster;

import java.util.List;

public class ShowCommentFragment extends Fragment {

    /**
     * Static, so every instance of this fragment reads the values from the most recent newInstance
     * call.
     */
    static List<Comment> this_comment;
    static CommentMaster this_comment_master;

    Context context;

    ScrollView main_scroll;

    RecyclerView recycler_view;
    TextView text1;
    TextView text2;

    /**
     * One adapter per fragment instance, attached before it is filled.
     */
    ShowCommentAdapter list_adapter = new ShowCommentAdapter();


    public static ShowCommentFragment newInstance(CommentMaster comment_master, List<Comment> comment) {
        this_comment_master = comment_master;
        this_comment = comment;
        return new ShowCommentFragment();
    }

    public void find_view(View view) {

        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        main_scroll = (ScrollView) view.findViewById(R.id.main_scroll);

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_comment, container, false);

        context = getContext();

        find_view(view);

        // Header shows the summary's comment count and like count, each followed by a label.
        text1.setText(this_comment_master.comment + " " + "دیدگاه");
        text2.setText(this_comment_master.likes + " " + getString(R.string.str56));

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        // Level 0 marks these as top-level comments; setDataList triggers the refresh after the
        // adapter is attached.
        list_adapter.setDataList(context, this_comment,0);

        // Keep the parent from intercepting touches so the scroll view handles them itself
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // The event is still passed to the scroll view so it keeps scrolling; returning
                // true marks it consumed.
                view.onTouchEvent(motionEvent);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Adds nothing beyond the superclass, since all setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);


    }

}
