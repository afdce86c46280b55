/*
 * Second step of a tour-request form: it collects the requester's name, mobile, description, hotel
 * star count and captcha answer into a shared RequestTourInfo and hands it to
 * RequestTourStep2Presenter for validation and sending. The host page must call setData before the
 * user edits anything, because every listener writes into request_tour_info. Presenter callbacks
 * come back through buttonEnable, set_captcha and result_get. Moving between steps goes through
 * mainPageView.onPageChanged, with 0 for the previous page and 2 for the result page.
 */
package com.selrafen.request_tour_context.view._1_step2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.components.CustomLabelEditTextFake;
import com.selrafen.common_context.interfaces.main_module.CustomLabelEditTextInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.request_tour.RequestTourInfo;
import com.selrafen.common_context.view.option_selected.OptionSelectCountFragment;
import com.selrafen.request_tour_context.R;
import com.selrafen.request_tour_context.interfaces.RequestTourInterface;

public class RequestTourStep2Fragment extends Fragment implements CustomLabelEditTextInterface, MainPresenterInterface.OptionSelectedFragment, RequestTourInterface.RequestTourStep3Fragment {

    /**
     * Static, so newInstance overwrites it for every instance; it must be set before onCreateView
     * builds the presenter.
     */
    static MainPresenterInterface.MainMenuFragment mainMenuView;
    Context context;
    static RequestTourInterface.MainPageFragment mainPageView;
    Button next_step_btn, prev_step_btn;
    String lang = "fa";
    RequestTourStep2Presenter presenter;
    CustomLabelEditText description, first_name, mobile, text_captcha;
    CustomLabelEditTextFake hotel_star;
    ImageView captcha_icon, captcha_img;
    /**
     * Stays null until setData runs; the text listeners, the star dialog and set_captcha all write
     * into it without a null check.
     */
    RequestTourInfo request_tour_info;

    public RequestTourStep2Fragment() {
    }

    /**
     * Stores both views in static fields instead of fragment arguments, so the latest call wins
     * for all instances.
     */
    public static RequestTourStep2Fragment newInstance(MainPresenterInterface.MainMenuFragment view, RequestTourInterface.MainPageFragment mainPageView) {
        RequestTourStep2Fragment.mainPageView = mainPageView;
        RequestTourStep2Fragment.mainMenuView = view;
        RequestTourStep2Fragment fragment = new RequestTourStep2Fragment();
        return fragment;
    }

    public void find_view(View view) {
        next_step_btn = view.findViewById(R.id.next_step_btn);
        prev_step_btn = view.findViewById(R.id.prev_step_btn);
        hotel_star = view.findViewById(R.id.hotel_star);
        description = view.findViewById(R.id.description);
        text_captcha = view.findViewById(R.id.text_captcha);
        next_step_btn = view.findViewById(R.id.next_step_btn);
        first_name = view.findViewById(R.id.first_name);
        mobile = view.findViewById(R.id.mobile);
        captcha_icon = view.findViewById(R.id.captcha_icon);
        captcha_img = view.findViewById(R.id.captcha_img);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_tour_step2, container, false);
        this.context = getContext();
        find_view(view);
        // The numbers are field ids that TextChangedListener switches on: 1 name, 2 mobile, 4
        // description, 5 captcha.
        first_name.setListener(this, 1);
        mobile.setListener(this, 2);
        description.setListener(this, 4);
        text_captcha.setListener(this, 5);
        presenter = new RequestTourStep2Presenter(mainMenuView, this, context);
        lang = getString(R.string.lang);
        next_step_btn.setOnClickListener(v -> {
            // validInformation returns true when a field fails, so the request is sent only on a
            // false result.
            boolean not_valid = presenter.validInformation(request_tour_info);
            if(!not_valid){
                // Copies the data to the host page before sending, so returning to this step keeps
                // the entered values.
                mainPageView.setRequestInformation(request_tour_info);
                presenter.sendRequest(request_tour_info);
            }
        });
        prev_step_btn.setOnClickListener(v -> {
            // Saves the current values first so the previous step sees them when the page switches
            // to index 0.
            mainPageView.setRequestInformation(request_tour_info);
            mainPageView.onPageChanged(0);
        });
        captcha_icon.setOnClickListener(v -> {
            presenter.getCaptcha();
        });
        hotel_star.setOnClickListener(v -> {
            RequestTourStep2Fragment fragment = RequestTourStep2Fragment.this;
            // Opens a count picker with type 2, range 0 to 5 and the current star count
            // preselected; the choice comes back through selectedItem with type 2.
            OptionSelectCountFragment dialog=OptionSelectCountFragment.newInstance(fragment,2,"ستاره هتل پیشنهادی",0,5,"ستاره", request_tour_info.hotel_star,true,0);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills the fields from the given object and keeps that same object as the one all later edits
     * write into.
     */
    public void setData(RequestTourInfo after_search_info) {
        this.request_tour_info = after_search_info;
        this.description.setText(after_search_info.desc);
        this.mobile.setText(after_search_info.mobile);
        this.first_name.setText(after_search_info.family);
        // Zero means no star has been picked yet, so a prompt is shown; a value such as 3 is shown
        // as "3" followed by the star label.
        if(after_search_info.hotel_star == 0){
            this.hotel_star.setText("انتخاب کنید");
        }else{
            this.hotel_star.setText(after_search_info.hotel_star + " ستاره");
        }
    }

    @Override
    public void buttonEnable(boolean enable) {
        prev_step_btn.setEnabled(enable);
        next_step_btn.setEnabled(enable);
    }

    /**
     * The presenter exists only after onCreateView, so a call made before the view is built does
     * nothing.
     */
    public void getCaptcha() {
        if(presenter != null)
            presenter.getCaptcha();
    }

    @Override
    public void selectedItem(int type, int id) {
        switch (type){
            case 2:
                request_tour_info.hotel_star = id;
                // Re-runs setData so the star field's label shows the newly chosen count.
                setData(request_tour_info);
                break;
            case 1:
                request_tour_info.room_type = id;
                setData(request_tour_info);
                break;
        }
    }

    @Override
    public void setOnclickListener(int type, int id) {
    }
    @Override
    public void result_get(boolean success, String msg, String tourID) {
        // Only success moves on: the message and returned tour id go to the host, which shows page
        // 2.
        if(success){
            mainPageView.setResultMessage(msg, tourID);
            mainPageView.onPageChanged(2);
        }
    }
    @Override
    public void set_captcha(int captcha_id, String base64) {
        mainMenuView.showProgressBar(false);
        // Keeps the id of this captcha so sendRequest submits it with the typed code.
        request_tour_info.captcha_id = captcha_id;
        byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        captcha_img.setImageBitmap(bitmap);
        // Clears the previous answer because it belongs to the old image.
        text_captcha.setText("");
    }
    @Override
    public void TextChangedListener(int type) {
        switch (type){
            case 1:
                request_tour_info.family = first_name.getText();
                break;
            case 2:
                request_tour_info.mobile = mobile.getText();
                break;
            case 4:
                request_tour_info.desc = description.getText();
                break;
            case 5:
                request_tour_info.CaptchaCode = text_captcha.getText();
                break;

        }
    }

}
