/*
 * Shows the payment form: name, mobile, amount, email, message, captcha and a tappable bank list.
 * On view creation it builds a PaymentFormPresenter and asks it for a captcha and the form info.
 * The presenter answers through result_get, set_data_receive and set_captcha. Pull-to-refresh
 * reloads the form info and the captcha icon reloads the captcha. The send button hands every
 * field, the stored captcha id and the chosen bank to the presenter, which validates and submits
 * them. The main-menu view lives in a static field set by newInstance.
 */
package com.selrafen.payment_context.view._0_payment_form;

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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.interfaces.main_module.CustomLabelEditTextInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.Bank;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.view.bank_list.BankListAdapter;
import com.selrafen.payment_context.R;
import com.selrafen.payment_context.interfaces.PaymentInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentFormFragment extends Fragment implements CustomLabelEditTextInterface, MainPresenterInterface.BankList, PaymentInterface.PaymentFormFragment {
    /**
     * Static and shared by all instances; newInstance must run before onCreateView, which calls
     * showProgressBar on it.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    LinearLayout layer_error;
    ScrollView show_detail;
    RecyclerView recycler_view;
    Button send_payment;
    TextView text_error;
    SwipeRefreshLayout swipe_refresh_layout;
    CustomLabelEditText first_name, mobile, price, email, message, text_captcha;
    ImageView captcha_icon, captcha_img;

    String lang = "fa";

    Context context;
    /**
     * Id of the captcha image on screen, set by set_captcha and sent with the typed captcha text
     * on submit.
     */
    private int captchaID;
    private PaymentFormPresenter presenter;

    BankListAdapter list_adapter = new BankListAdapter();
    List<Bank> bank_list = new ArrayList<>();
    /**
     * Null until a bank row is tapped; the presenter refuses to submit while it is null.
     */
    Bank selected_bank;

    public static PaymentFormFragment newInstance(MainPresenterInterface.MainMenuFragment page_main) {
        PaymentFormFragment.this_main_view = page_main;
        return new PaymentFormFragment();
    }

    public void find_view(View view) {
        layer_error = view.findViewById(R.id.layer_error);
        show_detail = view.findViewById(R.id.show_detail);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        text_error = view.findViewById(R.id.text_error);
        recycler_view = view.findViewById(R.id.recycler_view);
        send_payment = view.findViewById(R.id.send_payment);
        text_captcha = view.findViewById(R.id.text_captcha);
        first_name = view.findViewById(R.id.first_name);
        mobile = view.findViewById(R.id.mobile);
        price = view.findViewById(R.id.price);
        email = view.findViewById(R.id.email);
        message = view.findViewById(R.id.message);
        captcha_icon = view.findViewById(R.id.captcha_icon);
        captcha_img = view.findViewById(R.id.captcha_img);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_form, container, false);
        context = getContext();
        find_view(view);

        // Id 3 is the value TextChangedListener checks to know the change came from the price
        // field.
        price.setListener(this, 3);

        this_main_view.showProgressBar(false);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        swipe_refresh_layout.setOnRefreshListener(refreshListener);
        // The presenter must exist before getCaptcha and getPaymentInfo below, and before any
        // refresh, because all of them call into it; creating it later would throw
        // NullPointerException.
        presenter = new PaymentFormPresenter(this_main_view, this, context);

        presenter.getCaptcha();
        getPaymentInfo();
        captcha_icon.setOnClickListener(view1 -> presenter.getCaptcha());

        send_payment.setOnClickListener(view1 -> {
            // Commas are stripped so a displayed "1,250,000" reaches the presenter as "1250000",
            // which its Long.parseLong check can read.
            presenter.validSearchInfo(first_name.getText(), mobile.getText(), price.getText().replaceAll(",", ""), email.getText(), message.getText(), text_captcha.getText(), captchaID, selected_bank);
        });

        return view;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getPaymentInfo();
        }
    };

    /**
     * Starts the spinner and hides both the error layer and the details until result_get decides
     * which one to show.
     */
    public void getPaymentInfo() {
        swipe_refresh_layout.setRefreshing(true);
        layer_error.setVisibility(View.GONE);
        show_detail.setVisibility(View.GONE);
        presenter.getPaymentFormInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Last price text handled by TextChangedListener; a call whose text equals it does nothing,
     * which ends the cycle if setText re-enters the listener with already formatted text.
     */
    String prices = "";

    // Re-formats the price field (id 3) with thousands separators as the user types
    @Override
    public void TextChangedListener(int id) {
        if (id == 3) {
            if (price.getText().length() > 0 && !prices.equals(price.getText())) {
                prices = price.getText();
                // Example: "12,345" becomes "12345", then BigDecimal "12345", then Double 12345.0
                // for formatPrice; text that is not a number once commas are removed makes new
                // BigDecimal throw NumberFormatException.
                price.setText("" + PublicFunction.formatPrice(Double.valueOf(new BigDecimal(price.getText().replaceAll(",", "")).toString())));
                price.setSelection(prices.length());
            }
        }
    }

    @Override
    public void setOnclickListener(int url, int viewClickId) {
    }

    @Override
    public void result_get(boolean is_success, String msg) {
        // The spinner stops for both outcomes.
        swipe_refresh_layout.setRefreshing(false);

        if (is_success) {
            show_detail.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            show_detail.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(msg);
        }
    }

    @Override
    public void set_data_receive(List<Bank> bank_list) {
        // The list is kept so selectedBank can rebuild the adapter with a chosen id; -1 is passed
        // as the selected id on this first load.
        this.bank_list = bank_list;
        list_adapter.setDataList(this, context, bank_list, -1);
    }

    @Override
    public void selectedBank(Bank bank) {
        this.selected_bank = bank;
        // The adapter is rebuilt from the stored list with this bank's id so the row is marked as
        // chosen.
        list_adapter.setDataList(this, context, bank_list, bank.id);
    }

    @Override
    public void set_captcha(int captcha_id, String base_64) {
        // Hides the progress bar that presenter.getCaptcha showed before the request.
        this_main_view.showProgressBar(false);
        this.captchaID = captcha_id;

        // The server sends the image as Base64 text; it is decoded to bytes, then to a Bitmap.
        byte[] image_byte = Base64.decode(base_64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(image_byte, 0, image_byte.length);
        captcha_img.setImageBitmap(bitmap);

        // Any answer typed for the previous image is cleared.
        text_captcha.setText("");
    }
}
