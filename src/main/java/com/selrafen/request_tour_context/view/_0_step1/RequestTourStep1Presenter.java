/*
 * Checks a tour request before leaving step 1 and shows a warning dialog with the first problem
 * found.
 */
package com.selrafen.request_tour_context.view._0_step1;

import android.content.Context;

import com.selrafen.common_context.models.request_tour.RequestTourInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.request_tour_context.R;

public class RequestTourStep1Presenter {

    Context context;

    public RequestTourStep1Presenter(Context context) {
        this.context = context;
    }

    // Returns true when the information has a problem; a warning dialog is shown in that case.
    public boolean validInformation(RequestTourInfo request_tour_info) {
        boolean valid = false;
        String title = context.getString(R.string.warning);
        String message = "";
        // Checks run in order and only the first failure sets the message: missing city, same
        // origin and destination, same m_format1 text for both dates, then a departure at or
        // before now. Origin and Destination are dereferenced, so both must be non-null; only a
        // null city_id is reported.
        if (request_tour_info.Origin.city_id == null || request_tour_info.Destination.city_id == null) {
            valid = true;
            message = context.getString(R.string.str31);
        } else if (request_tour_info.Origin.city_id.equals(request_tour_info.Destination.city_id)) {
            valid = true;
            message = context.getString(R.string.str32);
        } else if (request_tour_info.from_date.m_format1.equals(request_tour_info.to_date.m_format1)) {
            valid = true;
            message = context.getString(R.string.str41);
        } else if (request_tour_info.from_date.time_stamp <= MakeDateFormat.getCurrentTimeFormat(context).time_stamp) {
            valid = true;
            message = context.getString(R.string.str42);
        }

        // The dialog appears only on failure; the caller decides from the return value whether to
        // move on.
        if (valid) {
            new ShowCustomDialog(context, 2) {
                @Override public void cancel() { }
                @Override public void done() { }
            }.setTitle(title).setMessage(message).setDialogToast(5000).show();
        }
        return valid;
    }
}
