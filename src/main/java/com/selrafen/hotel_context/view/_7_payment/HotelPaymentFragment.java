/*
 * Runs the payment step of a hotel reservation. setData loads a reservation and fills a selectable
 * list of payment sources: the server's gateways, plus a wallet-credit entry with id -100. The
 * button then either buys with credit through the server or opens a gateway page in the browser.
 * Server replies return through OnSuccessResponse and OnErrorResponse, keyed by request type: 1 is
 * status, 2 is buy and 3 is expired renewal. A paid-but-unprocessed status switches to a waiting
 * screen with a countdown and retries the buy every 10 seconds. Two flags, allow_try_payment and
 * allow_get_payment, gate the button, back navigation and those retries.
 */
package com.selrafen.hotel_context.view._7_payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.components.CustomTimer;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.hotel.data_reserv.HotelExpired;
import com.selrafen.common_context.models.passenger.Bank;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.PaymentData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.payment.Ticket;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.common_context.view.bank_list.BankListAdapter;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotelPaymentFragment extends Fragment implements MainPresenterInterface.BankList, RetrofitConnectToServer {
    /**
     * Static and set only by newInstance, so every instance shares the callbacks passed in the
     * most recent newInstance call.
     */
    static HotelInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    RecyclerView recycler_view;
    BankListAdapter list_adapter = new BankListAdapter();
    TextView text1;
    Button btn1;
    ScrollView bank_layer;
    LinearLayout wait_layer;
    CustomTimer timer_wait_part1;
    CustomTimer timer_wait_part2;
    CustomTimer timer_wait_part3;
    CustomTimer timer_wait_part4;

    Context context;
    /**
     * Holds the chosen Bank id: 0 means nothing chosen, -100 the credit entry and a positive value
     * a gateway; any other negative id gets the same choose-a-payment warning as 0.
     */
    int select_payment = 0;
    String select_payment_name = "";
    private Date startDate;
    String ticket_id = "";
    /**
     * 600000 ms; used both by isExpired, counted from setData, and by the register date check in
     * callback_get_status.
     */
    int _10_MINUTE = 10 * 60 * 1000;
    private int tryCount = 0;
    /**
     * Compared with tryCount in the paid-but-pending branch; at one retry per 10 seconds, 100
     * tries is roughly 16 to 17 minutes of waiting before the support dialog appears.
     */
    private int max_try = 100;
    private Integer totalPrice = 0;
    private String PAYMENT_TITLE;
    private String TRY_AGAIN_TITLE;
    List<Bank> bank_list = new ArrayList<>();
    /**
     * Countdown in seconds shown on the wait layer; 15 * 60 = 900, decremented once per second by
     * refresh_page.
     */
    int timer = 15 * 60;

    /**
     * True while a paid ticket awaits processing: it keeps retries going, hides the button and
     * blocks back navigation.
     */
    private boolean allow_get_payment = false;
    /**
     * False while a server request is in flight or the gateway browser is open; it blocks the
     * button and back navigation.
     */
    private boolean allow_try_payment = true;

    /**
     * The callbacks are stored before the fragment exists, so the server callbacks can reach the
     * host page without any arguments Bundle.
     */
    public static HotelPaymentFragment newInstance(
            MainPresenterInterface.MainMenuFragment this_main_view,
            HotelInterface.MainPageFragment this_view
    ) {
        HotelPaymentFragment.this_view = this_view;
        HotelPaymentFragment.this_main_view = this_main_view;
        return new HotelPaymentFragment();
    }

    /**
     * Must run before setData or any server callback, since those write to these views.
     */
    public void find_view(View rootView) {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        text1 = rootView.findViewById(R.id.text1);
        btn1 = rootView.findViewById(R.id.btn1);
        bank_layer = rootView.findViewById(R.id.bank_layer);
        wait_layer = rootView.findViewById(R.id.wait_layer);
        timer_wait_part1 = rootView.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 = rootView.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 = rootView.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 = rootView.findViewById(R.id.timer_wait_part4);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_hotel_payment, container, false);
        context = getContext();
        find_view(rootView);

        TRY_AGAIN_TITLE = getString(R.string.try_again);
        PAYMENT_TITLE = getString(R.string.payment);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // Clicks are ignored while a request or browser visit is pending, or while waiting for
        // processing; otherwise the action depends on select_payment.
        btn1.setOnClickListener(view -> {
            if (!allow_try_payment) return;
            if (allow_get_payment) return;
            if (select_payment == 0) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27)).setDialogToast(5000).show();
            } else if (select_payment == -100) {
                // Credit payment needs stored credit of at least totalPrice. For example, credit
                // 50000 against price 60000 shows the warning and sends nothing.
                if (UserInformation.getCredit(context) < totalPrice) {
                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str28)).setDialogToast(5000).show();
                } else {
                    buy_ticket();
                }
            } else if (select_payment > 0) {
                // Positive ids are server gateways; payment then continues in the browser, not
                // through buy_ticket.
                gotoBank();
            } else {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27)).setDialogToast(5000).show();
            }
        });

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    /**
     * Resets all payment state so a reused fragment starts fresh for each reservation: both flags,
     * the retry count, the countdown, the selection, and the start time that isExpired measures
     * from. Views must already exist, so this runs only after onCreateView.
     */
    public void setData(RegisterResponseData p1) {
        allow_get_payment = false;
        allow_try_payment = true;
        btn1.setVisibility(View.VISIBLE);
        btn1.setEnabled(true);
        bank_layer.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        tryCount = 0;
        timer = 15 * 60;
        select_payment = 0;
        text1.setText(PublicFunction.formatPrice(p1.totalPrice));
        startDate = new Date();
        ticket_id = p1.id;
        totalPrice = p1.totalPrice;

        // The bank list is built anew for each reservation, so the credit entry shows the current
        // credit. The credit entry is appended only when the stored user token is longer than one
        // character.
        bank_list = new ArrayList<>(p1.bank);
        if (UserInformation.getUser(context).token.length() > 1) {
            Bank credit_data = new Bank();
            credit_data.id = -100;
            credit_data.name = "";
            credit_data.nameP = getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(
                    context)) + " " + getString(R.string.rial);
            credit_data.link = "";
            bank_list.add(credit_data);
        }

        // Passes -1 as the selected id, where selectedBank passes the chosen one.
        list_adapter.setDataList(HotelPaymentFragment.this, context, bank_list, -1);
    }

    /**
     * Callback of the BankList interface: records the chosen id and name, then re-sets the list
     * with that id so the choice is shown as selected.
     */
    @Override
    public void selectedBank(Bank bank_data) {
        select_payment = bank_data.id;
        select_payment_name = bank_data.name;
        list_adapter.setDataList(HotelPaymentFragment.this, context, bank_list, bank_data.id);
    }

    /**
     * The URL carries the gateway name and the reservation id; request code 101 is matched in
     * onActivityResult, which clears the block set below.
     */
    private void gotoBank() {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(
                "https://travel-portal.example/hotel/payment/" + select_payment_name + "/" + ticket_id + "/APP?dev=1"
        ));
        startActivityForResult(browserIntent, 101);
        allow_try_payment = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // it will hit when come back from browser
            allow_try_payment = true;
        }
    }

    /**
     * type is the request id given to transfer_data_server: 1 for status, 2 for buy, 3 for
     * expired. While waiting, a failed request still schedules another buy, so polling continues
     * through network errors. All three cases show the same toast with the error text.
     */
    @Override
    public void OnErrorResponse(int type, String error) {
        allow_try_payment = true;
        this_main_view.showProgressBar(false);
        if (allow_get_payment) repeat_buy_ticket();
        switch (type) {
            case 1:
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(error).setDialogToast(5000).show();
                break;
            case 2:
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(error).setDialogToast(5000).show();
                break;
            case 3:
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(error).setDialogToast(5000).show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int type, JsonObject post_result) {
        allow_try_payment = true;
        this_main_view.showProgressBar(false);
        try {
            Gson _gson = new Gson();
            MyResponse<PaymentData> res;
            MyResponse<StatusResponse> res_get_status;
            MyResponse<HotelExpired> res_expire;
            switch (type) {
                // Status reply. The ticket's expired field is a numeric string; the value 1
                // triggers a renewal using the id the server returned.
                case 1:
                    res_get_status =
                            _gson.fromJson(post_result.toString(), new TypeToken<MyResponse<StatusResponse>>() {
                            }.getType());
                    if (res_get_status.code == 1) {
                        if (Integer.parseInt(res_get_status.data.ticket.expired) == 1) {
                            ticket_id = res_get_status.data.ticket.id;
                            get_expired();
                        } else {
                            callback_get_status(res_get_status.data);
                        }
                    } else {
                        // A status reply with a failure code still schedules another buy attempt
                        // while waiting, before the message is shown.
                        if (allow_get_payment) repeat_buy_ticket();
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }.setTitle(getString(R.string.warning)).setMessage(res_get_status.msg).setDialogToast(5000).show();
                    }
                    break;
                // Buy reply. Code 1 may carry a new reservation id. Any code other than -101,
                // including a failure, goes on to a status check, so the status reply decides the
                // next step.
                case 2:
                    res =
                            _gson.fromJson(post_result.toString(), new TypeToken<MyResponse<PaymentData>>() {
                            }.getType());
                    if (res.code == 1) {
                        ticket_id = res.data.id;
                    }
                    if (res.code == -101) {   //expires
                        ticket_id = res.data.id;
                        get_expired();
                    } else {
                        get_status();
                    }
                    break;
                case 3:
                    res_expire =
                            _gson.fromJson(post_result.toString(), new TypeToken<MyResponse<HotelExpired>>() {
                            }.getType());
                    // A successful renewal stops the countdown and moves the host to page 5.
                    // removeCallbacks is wrapped because it can run before the countdown ever
                    // started.
                    if (res_expire.code == 1) {
                        try {
                            mHandler.removeCallbacks(refresh_page);
                        } catch (Exception ee) {
                        }
                        this_view.onPageChanged(5);
                    } else {
                        new ShowCustomDialog(context, 2) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }.setTitle(getString(R.string.warning)).setMessage(res_expire.msg).setDialogShow().show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(type, getString(R.string.str26));
        }
    }

    /**
     * Entry point for a return from the gateway with a reservation id. More than 10 minutes after
     * setData it warns and goes back to page 1; otherwise it asks for the status.
     */
    public void return_callback_payment(String ticket_id) {
        this.ticket_id = ticket_id;
        allow_try_payment = true;
        if (isExpired()) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22)).setDialogToast(5000).show();
            go_to_first();
        } else {
            get_status();
        }
    }

    public void go_to_first() {
        this_view.onPageChanged(1);
    }

    /**
     * Elapsed milliseconds since setData against 600000. For example, 601000 ms elapsed gives
     * true, while exactly 600000 ms gives false. startDate is set only in setData, so setData must
     * have run first.
     */
    private boolean isExpired() {
        return (Calendar.getInstance().getTime().getTime() - startDate.getTime()) > _10_MINUTE;
    }

    //*************************************** server request **********************************
    private void get_status() {
        // Request type 1; the reply lands in case 1 of OnSuccessResponse.
        allow_try_payment = false;
        this_main_view.showProgressBar(true);
        ConnectServer cs = new ConnectServer();
        PrimaryJsonObject data_tmp = new PrimaryJsonObject(context);
        data_tmp.addProperty("id", ticket_id);
        cs.transfer_data_server(context, this, 1, "webservice/hotel/GetStatusHD?dev=1", data_tmp);

    }

    private void buy_ticket() {
        // Request type 2; the reply lands in case 2.
        allow_try_payment = false;
        this_main_view.showProgressBar(true);
        ConnectServer cs = new ConnectServer();
        PrimaryJsonObject data = new PrimaryJsonObject(context);
        data.addProperty("id", ticket_id);
        cs.transfer_data_server(context, this, 2, "webservice/hotel/BuyTicketHD?dev=1", data);
    }

    /**
     * Shows a notice, then sends request type 3 with the reservation id under the key reserveId.
     * btn1 stays disabled until the next setData call re-enables it.
     */
    private void get_expired() {
        new ShowCustomDialog(context, 2) {
            @Override
            public void done() {

            }

            @Override
            public void cancel() {

            }
        }.setDialogShow().setMessage("بدلیل اتمام زمان خرید درخواست دوباره ارسال شد").show();
        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);
        ConnectServer cs = new ConnectServer();
        PrimaryJsonObject data_sh = new PrimaryJsonObject(context);
        data_sh.addProperty("reserveId", ticket_id);
        cs.transfer_data_server(context, this, 3, "webservice/hotel/ExpiredHD?dev=1", data_sh);
    }

    private void repeat_buy_ticket() {
        // Each call posts its own delayed retry.
        new Handler().postDelayed(
                //while the payment is still pending, retry the purchase request after a delay
                new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked when the delay ends, not when the retry is posted,
                        // so a final status that arrives within the 10 seconds cancels this retry.
                        if (allow_get_payment) buy_ticket();
                    }
                }, 10000
        );
    }

    //************************************* callback section *****************************
    private void callback_get_status(StatusResponse res) {
        // status and paymentStatus arrive as numeric strings. Four cases are handled: paid with
        // status 3, paid with status 2, unpaid with status 2, and status 30 with any payment
        // value. Any other pair changes nothing.
        Ticket ticket = res.ticket;
        int status = Integer.parseInt(ticket.status);
        int paymentStatus = Integer.parseInt(ticket.paymentStatus);
        if (paymentStatus == 1 && status == 3) {
            //پرداخت شده و گردآوری شده
            mHandler.removeCallbacks(refresh_page);
            // Clearing the flag stops pending retries; the wallet and credit values from the reply
            // are stored before the login check refreshes the user display.
            allow_get_payment = false;
            UserInformation.UpdateUserPrice(context, Long.valueOf(res.wallet.intValue()), Long.valueOf(res.etebar.intValue()));
            this_main_view.checkUserLogin();
            new ShowCustomDialog(context, 3) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle("تبریک").setMessage(getString(R.string.str25)).setDialogToast(5000).show();
            // The reply goes to the host through setDataPayment only after the local state is
            // updated.
            success_result(res);

        } else if (paymentStatus == 1 && status == 2) {
            //پرداخت شده و پردازش نشده
            tryCount++;
            if (!allow_get_payment) {
                allow_get_payment = true;
                btn1.setVisibility(View.GONE);
                bank_layer.setVisibility(View.GONE);
                wait_layer.setVisibility(View.VISIBLE);
                mHandler.post(refresh_page);
            }

            // Below max_try another buy is scheduled; at the limit the countdown stops and a
            // dialog offers the support number stored under TELL. Both dialog buttons return to
            // page 1, and done dials that number first.
            if (tryCount < max_try) {
                repeat_buy_ticket();
            } else {
                mHandler.removeCallbacks(refresh_page);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                        PublicFunction.Call_Dial(HotelPaymentFragment.this.context, MySharedPreferences.get(HotelPaymentFragment.this.context, "TELL", ""), 0);
                        this_view.onPageChanged(1);
                    }

                    @Override
                    public void cancel() {
                        this_view.onPageChanged(1);
                    }
                }.setTitle(getString(R.string.warning)).setBtnDoneTitle(
                        getString(R.string.str23)).setBtnCancelTitle(getString(R.string.exit)).showClose(false)
                        .setMessage(getString(R.string.str23) + ":" + MySharedPreferences.get(context, "TELL", ""))
                        .show();
            }
        } else if (paymentStatus == 0 && status == 2) {
            //پرداخت نشده و پردازش نشده
            mHandler.removeCallbacks(refresh_page);
            btn1.setText(PAYMENT_TITLE);
            // registerdate is in seconds: end = registerdate * 1000 + 600000 ms. For example,
            // registerdate 1000 gives 1000000 + 600000 = 1600000 ms.
            Date end_date = new Date(Long.parseLong(res.ticket.registerdate) * 1000L + _10_MINUTE);
            if (new Date().after(end_date)) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22)).setDialogToast(5000).show();
                go_to_first();
            } else {
                // Still inside the window, so the button is unblocked for another try after the
                // warning.
                allow_try_payment = true;
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str21)).setDialogToast(5000).show();
            }
        } else if (status == 30) {
            mHandler.removeCallbacks(refresh_page);
            // Only done is shown, labelled as exit and leading to page 1; cancel and close are
            // hidden.
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                    go_to_first();
                }

                @Override
                public void cancel() {

                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str20)).setBtnDoneTitle(
                    getString(R.string.exit)).showBtnCancel(false).showClose(false).show();
        }
    }

    private void success_result(StatusResponse data) {
        this_view.setDataPayment(data);
    }

    /**
     * Back navigation is allowed only when not waiting for processing and with no request or
     * browser visit pending.
     */
    public boolean allowBack() {
        return !allow_get_payment && allow_try_payment;
    }

    //**************************************** timer handlers *****************************************
    private Handler mHandler = new Handler();
    /**
     * Reposts itself every second until removeCallbacks. It starts from 900, so the first tick
     * shows 899, and it wraps back to 900 after passing below zero. The value is converted once
     * per digit view and split into four parts.
     */
    private Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            timer--;
            if (timer < 0) {
                timer = 15 * 60;
            }
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 4));
            mHandler.postDelayed(this, 1000);
        }
    };
}
