/*
 * Bottom sheet for choosing four counts: adult, child, infant and janbaz. newInstance stores the
 * starting counts and the receiver in static fields. onCreateView then displays the counts, hides
 * each row whose count is -1, and wires each plus and minus button to selectCount. selectCount
 * changes the matching static count within its bounds and rewrites its text. The select button
 * sends all four current counts to the receiver and dismisses, while the close icon only
 * dismisses.
 */
package com.selrafen.common_context.view.opton_select_people;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;

public class OptionSelectedPeopleFragment extends BottomSheetDialogFragment {
    /**
     * Passing -1 for a count hides that row. Because the counts are static, selectCount edits them
     * in place, and every instance shows the values from the last newInstance call plus any edits
     * made since.
     */
    public static OptionSelectedPeopleFragment newInstance(MainPresenterInterface.OptionSelectedPeopleFragment view,
                                                           int adult_count, int child_count, int infant_count, int janbaz_count) {
        OptionSelectedPeopleFragment.views = view;
        OptionSelectedPeopleFragment.adult_count = adult_count;
        OptionSelectedPeopleFragment.child_count = child_count;
        OptionSelectedPeopleFragment.infant_count = infant_count;
        OptionSelectedPeopleFragment.janbaz_count = janbaz_count;
        return new OptionSelectedPeopleFragment();
    }

    /**
     * Receives the four counts when the select button is pressed.
     */
    static MainPresenterInterface.OptionSelectedPeopleFragment views;
    static int adult_count;
    static int child_count;
    static int infant_count;
    static int janbaz_count;
    ImageView close_icon;
    Button select_button;
    ImageView adult_plus;
    ImageView adult_minus;
    ImageView child_plus;
    ImageView child_minus;
    ImageView infant_plus;
    ImageView infant_minus;
    TextView adult_num;
    TextView child_num;
    TextView infant_num;
    ImageView janbaz_plus;
    ImageView janbaz_minus;
    TextView janbaz_num;
    RelativeLayout adult_area;
    RelativeLayout child_area;
    RelativeLayout infant_area;
    RelativeLayout janbaz_area;

    Context context;

    /**
     * Must run before onCreateView sets text and listeners, since every view field is null until
     * then.
     */
    public void find_view(View v) {
        close_icon = v.findViewById(R.id.close_icon);
        select_button = v.findViewById(R.id.select_button);
        adult_plus = v.findViewById(R.id.adult_plus);
        adult_minus = v.findViewById(R.id.adult_minus);
        child_plus = v.findViewById(R.id.child_plus);
        child_minus = v.findViewById(R.id.child_minus);
        infant_plus = v.findViewById(R.id.infant_plus);
        infant_minus = v.findViewById(R.id.infant_minus);
        adult_num = v.findViewById(R.id.adult_num);
        child_num = v.findViewById(R.id.child_num);
        infant_num = v.findViewById(R.id.infant_num);
        janbaz_plus = v.findViewById(R.id.janbaz_plus);
        janbaz_minus = v.findViewById(R.id.janbaz_minus);
        janbaz_num = v.findViewById(R.id.janbaz_num);
        adult_area = v.findViewById(R.id.adult_area);
        child_area = v.findViewById(R.id.child_area);
        infant_area = v.findViewById(R.id.infant_area);
        janbaz_area = v.findViewById(R.id.janbaz_area);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_option_selected_people, container, false);
        context = getContext();

        find_view(v);

        // Dismissing here sends nothing, but any plus or minus taps have already changed the
        // static counts.
        close_icon.setOnClickListener(o -> dismiss());

        // Concatenating with "" turns each int into its decimal text. A -1 would display as "-1",
        // but that row is hidden further down.
        adult_num.setText("" + adult_count);
        child_num.setText("" + child_count);
        infant_num.setText("" + infant_count);
        janbaz_num.setText("" + janbaz_count);

        select_button.setOnClickListener(o -> {
            // Sends the counts as they are now. A count passed in as -1 comes back as -1 unless
            // selectCount changed it.
            views.selectedItem(adult_count, child_count, infant_count, janbaz_count);
            dismiss();
        });

        //region Set Counts
        adult_plus.setOnClickListener(o -> {
            // The codes 1 to 4 select adult, child, infant and janbaz in selectCount.
            selectCount(1, true);
        });
        adult_minus.setOnClickListener(o -> {
            selectCount(1, false);
        });
        child_plus.setOnClickListener(o -> {
            selectCount(2, true);
        });
        child_minus.setOnClickListener(o -> {
            selectCount(2, false);
        });
        infant_plus.setOnClickListener(o -> {
            selectCount(3, true);
        });
        infant_minus.setOnClickListener(o -> {
            selectCount(3, false);
        });
        janbaz_plus.setOnClickListener(o -> {
            selectCount(4, true);
        });
        janbaz_minus.setOnClickListener(o -> {
            selectCount(4, false);
        });
        //endregion

        if (adult_count == -1) {
            // -1 marks a category that is not offered, so its whole row is removed from the layout
            // rather than left blank.
            adult_area.setVisibility(View.GONE);
        } else {
            adult_area.setVisibility(View.VISIBLE);
        }
        if (child_count == -1) {
            child_area.setVisibility(View.GONE);
        } else {
            child_area.setVisibility(View.VISIBLE);
        }
        if (infant_count == -1) {
            infant_area.setVisibility(View.GONE);
        } else {
            infant_area.setVisibility(View.VISIBLE);
        }
        if (janbaz_count == -1) {
            janbaz_area.setVisibility(View.GONE);
        } else {
            janbaz_area.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    //region Select Count
    private void selectCount(int to_select, boolean is_add) {
        // Every count has an upper bound of 9. The lower bound is 1 for adults and 0 for the
        // others. The text is rewritten even when the bound stops the change, for example plus at
        // 9 leaves 9. A count that starts at -1 becomes 0 after one plus, since -1 < 9, while
        // minus leaves it at -1. Any code other than 1 to 4 does nothing.
        switch (to_select) {
            case 1:
                //adult
                if (is_add) {
                    if (adult_count < 9) {
                        adult_count++;
                    }
                } else {
                    // Adults can't go below 1, so minus at 1 leaves 1 and at least one adult is
                    // always reported once the count is at 1 or above.
                    if (adult_count > 1) {
                        adult_count--;
                    }
                }
                adult_num.setText("" + adult_count);
                break;
            case 2:
                //child
                if (is_add) {
                    if (child_count < 9) {
                        child_count++;
                    }
                } else {
                    // Children can go down to 0, so minus at 0 leaves 0.
                    if (child_count > 0) {
                        child_count--;
                    }
                }
                child_num.setText("" + child_count);
                break;
            case 3:
                //infant
                if (is_add) {
                    if (infant_count < 9) {
                        infant_count++;
                    }
                } else {
                    if (infant_count > 0) {
                        // Infants also stop at 0.
                        infant_count--;
                    }
                }
                infant_num.setText("" + infant_count);
                break;
            case 4:
                //janbaz
                if (is_add) {
                    if (janbaz_count < 9) {
                        janbaz_count++;
                    }
                } else {
                    if (janbaz_count > 0) {
                        janbaz_count--;
                    }
                }
                // The janbaz count follows the same 0 to 9 range as children and infants.
                janbaz_num.setText("" + janbaz_count);
                break;

        }
    }
    //endregion
}
