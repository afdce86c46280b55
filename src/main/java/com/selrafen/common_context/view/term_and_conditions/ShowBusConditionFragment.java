/*
 * Shows one block of HTML-formatted bus condition text in the shared fragment_show_condition
 * layout. newInstance stores the text in a static field, so every instance of this class shares
 * it. The value present when onCreateView runs is the one displayed, and a later newInstance call
 * replaces it.
 */
package com.selrafen.common_context.view.term_and_conditions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.R;

public class ShowBusConditionFragment extends Fragment {

    Context context;
    TextView text1;
    static String this_condition;


    public static ShowBusConditionFragment newInstance(String condition) {
        this_condition = condition;
        return new ShowBusConditionFragment();
    }

    public void find_view(View view) {
        text1 = (TextView) view.findViewById(R.id.text1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_condition, container, false);
        context = getContext();
        find_view(view);
        // Html.fromHtml turns tags in the text into styled spans, so markup appears as formatting
        // instead of literal tags.
        text1.setText(Html.fromHtml(this_condition));

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
