/*
 * Provides a styled alert dialog that subclasses complete by supplying done and cancel. The
 * constructor stores the type and then runs the same-named private setup on the dialog itself,
 * which loads the layout, finds the views, colors them by type, wires the buttons and makes the
 * window centered and non-cancelable. The public setters change those views and return the same
 * dialog for chaining, while setDialogToast and setDialogShow turn it into a buttonless message,
 * the first also closing it after a delay.
 */
package com.selrafen.common_context.my_class;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ShowCustomDialog extends Dialog {


    /**
     * Always the dialog itself, assigned in the setup method.
     */
    private Dialog custom_dialog;
    private Window window;
    /**
     * Taken from the window during setup; later gravity changes write to this same object.
     */
    private WindowManager.LayoutParams wlp;

    private TextView close_icon;
    private TextView text_title;
    private TextView text_message;
    private TextView btn_done;
    private TextView btn_cancel;

    private RelativeLayout main_layer;
    private ImageView warning_icon;
    private LinearLayout middle_area;

    /**
     * Values other than 1, 2 and 3 match no case in the setup switch and keep the layout's default
     * styling.
     */
    int show_type;

    public ShowCustomDialog(Context con, int Show_type) {
        super(con);
        // Assigned before the setup call because the style switch reads it there.
        show_type = Show_type;
        ShowCustomDialog(this);
    }


    public ShowCustomDialog setTitle(String title) {
        text_title.setText(title);
        return this;
    }

    public ShowCustomDialog setMessage(String message) {
        text_message.setText(message);
        return this;
    }

    public ShowCustomDialog showClose(boolean cmd) {
        if (cmd) {
            close_icon.setVisibility(View.VISIBLE);
        } else {
            close_icon.setVisibility(View.GONE);
        }
        return this;
    }

    public ShowCustomDialog setBtnDoneTitle(String title) {
        btn_done.setText(title);
        return this;
    }

    public ShowCustomDialog showBtnCancel(boolean cmd) {
        if (cmd) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.GONE);
        }
        return this;
    }

    public ShowCustomDialog setBtnCancelTitle(String title) {
        btn_cancel.setText(title);
        return this;
    }

    /**
     * Turns the dialog into a buttonless message that closes itself: delays under 500 ms are
     * raised to 500, so 200 waits 500 ms. The timer runs on its own thread, Dialog.dismiss hands
     * the work to the dialog's thread, and any exception from it is ignored.
     */
    public ShowCustomDialog setDialogToast(int milisecond) {

        btn_done.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        custom_dialog.setCancelable(false);
        wlp.gravity = Gravity.CENTER;
        if (milisecond < 500) {
            milisecond = 500;
        }
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        }, milisecond);
        return this;
    }


    /**
     * Same buttonless, non-cancelable form as setDialogToast but with no timer, so it closes only
     * through the close icon, when shown, or a dismiss call from elsewhere.
     */
    public ShowCustomDialog setDialogShow() {
        btn_done.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        custom_dialog.setCancelable(false);
        wlp.gravity = Gravity.CENTER;
        return this;
    }

    /**
     * Replaces Dialog.cancel, so calling cancel on this dialog runs only the subclass's code and
     * does not close it by itself; the cancel button dismisses explicitly afterwards.
     */
    @Override
    public abstract void cancel();

    /**
     * Called when the done button is tapped, before the dialog is dismissed.
     */
    public abstract void done();

    /**
     * Receives this dialog from the constructor, so the layout and window settings apply to the
     * dialog itself.
     */
    private void ShowCustomDialog(Dialog dialog_o) {

        custom_dialog = dialog_o;
        custom_dialog.setContentView(R.layout.show_custom_dialog);

        // Full width with height fitting the content; the transparent background lets the layout's
        // own shape show.
        custom_dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        custom_dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        close_icon = (TextView) custom_dialog.findViewById(R.id.close_icon);
        text_title = (TextView) custom_dialog.findViewById(R.id.text_title);
        text_message = (TextView) custom_dialog.findViewById(R.id.text_message);

        btn_done = (TextView) custom_dialog.findViewById(R.id.btn_done);
        btn_cancel = (TextView) custom_dialog.findViewById(R.id.btn_cancel);

        main_layer = (RelativeLayout) custom_dialog.findViewById(R.id.main_layer);
        warning_icon = (ImageView) custom_dialog.findViewById(R.id.warning_icon);
        middle_area = (LinearLayout) custom_dialog.findViewById(R.id.middle_area);

        // Style by type: 1 error, 2 warning, 3 plain
        switch (show_type) {
            case 3:{
                // Bottom padding is 45 raw pixels while the other sides are converted from dp;
                // types 1 and 2, which show the icon, use 35 dp at the top instead of 15.
                middle_area.setPadding(PublicFunction.convertDpToPx(15),PublicFunction.convertDpToPx(15),PublicFunction.convertDpToPx(15),45);
                warning_icon.setVisibility(View.INVISIBLE);
                text_title.setTextColor(getContext().getResources().getColor(R.color.color14));
                btn_done.setTextColor(getContext().getResources().getColor(R.color.success));
                btn_done.setBackground(getContext().getResources().getDrawable(R.drawable.background_dg_button_default));
                btn_cancel.setTextColor(getContext().getResources().getColor(R.color.color14));
                break;
            }
            case 2: {
                middle_area.setPadding(PublicFunction.convertDpToPx(15),PublicFunction.convertDpToPx(35),PublicFunction.convertDpToPx(15),45);
                warning_icon.setVisibility(View.VISIBLE);
                warning_icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_warning1));
                warning_icon.setBackground(getContext().getResources().getDrawable(R.drawable.background_dg_circle_warning));
                text_title.setTextColor(getContext().getResources().getColor(R.color.warning_dialog));
                btn_done.setBackground(getContext().getResources().getDrawable(R.drawable.background_dg_button_warning));
                btn_cancel.setTextColor(getContext().getResources().getColor(R.color.color14));
                break;
            }
            case 1: {
                middle_area.setPadding(PublicFunction.convertDpToPx(15),PublicFunction.convertDpToPx(35),PublicFunction.convertDpToPx(15),45);
                warning_icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_close1));
                warning_icon.setBackground(getContext().getResources().getDrawable(R.drawable.background_dg_circle_error));
                warning_icon.setVisibility(View.VISIBLE);
                btn_done.setBackground(getContext().getResources().getDrawable(R.drawable.background_dg_button_error));
                text_title.setTextColor(getContext().getResources().getColor(R.color.error));
                btn_cancel.setTextColor(getContext().getResources().getColor(R.color.color14));
                break;
            }
        }

        // The close icon dismisses without calling done or cancel.
        close_icon.setOnClickListener(view -> {
            dismiss();
        });

        // Each button runs the subclass callback first and then dismisses.
        btn_done.setOnClickListener(view -> {
            done();
            dismiss();
        });

        btn_cancel.setOnClickListener(view -> {
            cancel();
            dismiss();
        });

        // Gravity is set on the attributes object and written back with setAttributes; the
        // non-cancelable flag stops back presses and outside taps from closing the dialog, leaving
        // the icon, the buttons, the timer or an outside dismiss call.
        window = custom_dialog.getWindow();
        wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        custom_dialog.setCancelable(false);

    }
}
