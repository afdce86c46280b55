package com.selrafen.train_context.view._2_confirm_ticket;

import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainSearchInfo;

/**
 * Read-only summary of the chosen return train, shown as TrainShowGoingConfirmTicketFragment shows
 * the going one. The return leg runs the other way, so it reads from search_info.Destination to
 * search_info.Origin on search_info.ReturnDate, as the return list does. Its train is kept apart
 * from the going one's, since the confirm page shows both.
 */
public class TrainShowComebackConfirmTicketFragment extends TrainShowGoingConfirmTicketFragment {
    /**
     * These hide the parent's static fields of the same names, so a return newInstance never
     * replaces the going leg's train.
     */
    static Train this_data;
    static TrainSearchInfo this_search_info;

    public static TrainShowComebackConfirmTicketFragment newInstance(Train this_data, TrainSearchInfo search_info) {
        TrainShowComebackConfirmTicketFragment.this_data = this_data;
        TrainShowComebackConfirmTicketFragment.this_search_info = search_info;
        return new TrainShowComebackConfirmTicketFragment();
    }

    @Override
    Train train() {
        return this_data;
    }

    @Override
    TrainSearchInfo search_info() {
        return this_search_info;
    }

    /**
     * Origin and destination are swapped compared with the going leg: text5 gets Destination,
     * text1 gets Origin, and the date is ReturnDate.
     */
    @Override
    void set_route(TrainSearchInfo search_info) {
        text_title.setText("قطار برگشت");
        text5.setText(search_info.Destination.dataf);
        text1.setText(search_info.Origin.dataf);
        text10.setText(show_date(search_info.ReturnDate));
    }
}
