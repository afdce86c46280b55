/*
 * Runs the bus-ticket payment step. setData fills a bank list for a registered ticket and may add
 * a pseudo entry for paying from the user's credit. The button then either opens a bank link in an
 * external app or sends a buy request that pays from credit. Every server reply comes back through
 * OnSuccessResponse or OnErrorResponse keyed by a request tag, and a status query then decides
 * among success, pending, unpaid and cancelled. While payment is pending, the code repeats the buy
 * request every 10 s and a one-second countdown runs on mHandler. Two shared flags,
 * allow_try_payment and allow_get_payment, gate the button, the back key and the retries.
 */
package com.selrafen.bus_context.view._5_payment;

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
import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.components.CustomTimer;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.MyResponse;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusPaymentFragment extends Fragment implements MainPresenterInterface.BankList, RetrofitConnectToServer {
    RecyclerView recycler_view;
    TextView text1;
    Button btn1;
    ScrollView bank_layer;
    LinearLayout wait_layer;
    BankListAdapter list_adapter = new BankListAdapter();
    /**
     * Meaning by value: 0 is nothing selected, -100 is the credit pseudo entry, and a positive
     * value is a real bank id. Any other negative value gets the same warning as 0.
     */
    int select_payment = 0;
    String select_payment_name = "";
    /**
     * Sent as "id" in both server requests. It is first set from the registration, then replaced
     * by the id a successful buy reply or return_callback_payment supplies.
     */
    String ticket_id = "";
    /**
     * 10 * 60 * 1000 = 600,000 ms. It is the payment window used by isExpired and by the unpaid
     * branch of callback_get_status.
     */
    int _10_MINUTE = 10 * 60 * 1000;
    private Date startDate;
    /**
     * Counts pending status replies since the last setData. When it reaches max_try, retrying
     * stops and the support dialog is shown.
     */
    private int tryCount = 0;
    private int max_try = 100;
    private Integer totalPrice = 0;
    Context context;
    List<Bank> bank_list = new ArrayList<>();
    CustomTimer timer_wait_part1;
    CustomTimer timer_wait_part2;
    CustomTimer timer_wait_part3;
    CustomTimer timer_wait_part4;
    /**
     * Countdown value in seconds shown while waiting, starting at 900 (15 minutes). refresh_page
     * decrements it and wraps it back to 900.
     */
    int timer = 900;
    /**
     * True while pending payment is being polled. It hides the bank list, blocks the button and
     * back, and keeps repeat_buy_ticket going.
     */
    private boolean allow_get_payment = false;
    /**
     * False while a server request or the external bank app is outstanding. Every response path
     * sets it back to true.
     */
    private boolean allow_try_payment = true;
    private Handler mHandler = new Handler();
    private String TRY_AGAIN_TITLE;
    private String PAYMENT_TITLE;
    /**
     * Static, so newInstance's values are shared by every instance. An instance the system
     * recreates through the empty constructor still uses the last values assigned here.
     */
    static BusInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    public BusPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both callbacks in the static fields before creating the fragment, so they are set
     * before any lifecycle method or server callback uses them.
     */
    public static BusPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, BusInterface.MainPageFragment this_view) {
        BusPaymentFragment.this_view = this_view;
        BusPaymentFragment.this_main_view = this_main_view;

        return new BusPaymentFragment();
    }

    /**
     * The four timer_wait_part views receive the four parts of the countdown that refresh_page
     * writes each second.
     */
    public void find_view(View view) {
        this.recycler_view = view.findViewById(R.id.recycler_view);
        this.text1 = view.findViewById(R.id.text1);
        this.btn1 = view.findViewById(R.id.btn1);
        this.bank_layer = view.findViewById(R.id.bank_layer);
        this.wait_layer = view.findViewById(R.id.wait_layer);
        this.timer_wait_part1 = view.findViewById(R.id.timer_wait_part1);
        this.timer_wait_part2 = view.findViewById(R.id.timer_wait_part2);
        this.timer_wait_part3 = view.findViewById(R.id.timer_wait_part3);
        this.timer_wait_part4 = view.findViewById(R.id.timer_wait_part4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_payment, container, false);
        // context is cached for the dialogs, adapter and server calls. setData needs these views
        // and this context, so it must be called after onCreateView has run.
        context = getContext();
        find_view(view);
        TRY_AGAIN_TITLE = getString(R.string.try_again);
        PAYMENT_TITLE = getString(R.string.payment);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));

        recycler_view.setAdapter(list_adapter);


        // Clicks are ignored while a request or a bank-app round trip is outstanding and while
        // polling. Otherwise the case is chosen by select_payment.
        btn1.setOnClickListener(v -> {
            if (allow_try_payment && !allow_get_payment) {
                if (select_payment == 0) {
                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void done() {

                        }
                    }
                            .setTitle(getString(R.string.warning))
                            .setMessage(getString(R.string.str27))
                            .setDialogToast(5000)
                            .show();
                } else if (select_payment == -100) {
                    // Credit payment goes ahead only if credit covers the price. For example,
                    // credit 50,000 against totalPrice 80,000 shows the str28 warning and sends
                    // nothing.
                    if (UserInformation.getCredit(context) < totalPrice) {
                        new ShowCustomDialog(context, 2) {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void done() {

                            }
                        }
                                .setTitle(getString(R.string.warning))
                                .setMessage(getString(R.string.str28))
                                .setDialogToast(5000)
                                .show();
                    } else {
                        // Asks the server to buy with request tag 2. Its reply continues in
                        // OnSuccessResponse case 2.
                        buy_ticket();
                    }
                } else if (select_payment > 0) {
                    gotoBank();
                } else {
                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void done() {

                        }
                    }
                            .setTitle(getString(R.string.warning))
                            .setMessage(getString(R.string.str27))
                            .setDialogToast(5000)
                            .show();
                }
            }
        });

        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }


    /**
     * Resets all payment state for a new registration. The bank list is built anew on each call,
     * so the credit entry shows the current credit.
     */
    public void setData(RegisterResponseData data) {
        // Stops the countdown left from an earlier registration. The flags and counters are reset
        // so the new ticket starts with the button enabled and no polling.
        mHandler.removeCallbacks(refresh_page);
        allow_get_payment = false;
        allow_try_payment = true;
        btn1.setVisibility(View.VISIBLE);
        bank_layer.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        tryCount = 0;
        timer = 900;
        select_payment = 0;
        text1.setText(PublicFunction.formatPrice(data.totalPrice));
        startDate = new Date();
        ticket_id = data.id;
        totalPrice = data.totalPrice;

        // The credit entry is added only for a logged-in user with a token longer than one
        // character.
        bank_list = new ArrayList<>(data.bank);
        // The credit entry is appended after the server's banks, so it always appears last in the
        // list.
        if (UserInformation.getUser(context).token.length() > 1) {
            // Pseudo bank entry for paying from the user's credit
            Bank credit_bank = new Bank();
            credit_bank.id = -100;
            credit_bank.name = "";
            credit_bank.nameP = getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(context)) + " " + getString(R.string.rial);
            credit_bank.link = "";
            bank_list.add(credit_bank);
        }
        // -1 matches no bank id, so nothing is highlighted until selectedBank passes the chosen id
        // back to the adapter.
        list_adapter.setDataList(this, context, bank_list, -1);
    }

    @Override
    public void selectedBank(Bank bank) {

        // The name becomes a path segment of the bank URL in gotoBank. The credit entry's name is
        // an empty string, but that entry goes through buy_ticket instead.
        select_payment = bank.id;
        select_payment_name = bank.name;
        list_adapter.setDataList(this, context, bank_list, bank.id);
    }

    private void gotoBank() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The URL is built from the selected bank's name and ticket_id. Any app that handles
        // ACTION_VIEW for https can open it.
        intent.setData(Uri.parse("https://bus-tickets.example/bus/payment/" + select_payment_name + "/" + ticket_id + "/APP?dev=1"));
        startActivityForResult(intent, 101);
        // The button stays blocked until onActivityResult sees request code 101.
        // return_callback_payment or a server response also unblocks it.
        allow_try_payment = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the bank round trip (101) is handled; the result code and data are not examined.
        switch (requestCode) {
            case 101:
                allow_try_payment = true;
                break;
        }
    }


    @Override
    public void OnErrorResponse(int status, String msg) {
        // Errors re-enable the button. While polling, a failed request still schedules the next
        // buy attempt, so a network error does not end the wait. Both tags (1 = status, 2 = buy)
        // hide the progress bar and show the server's message.
        allow_try_payment = true;
        if (allow_get_payment) {
            repeat_buy_ticket();
        }
        switch (status) {
            case 1:
                this_main_view.showProgressBar(false);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage(msg)
                        .setDialogToast(5000)
                        .show();
                break;
            case 2:
                this_main_view.showProgressBar(false);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage(msg)
                        .setDialogToast(5000)
                        .show();
                break;

        }
    }

    @Override
    public void OnSuccessResponse(int status, JsonObject entries) {
        allow_try_payment = true;
        // Replies are routed by the tag passed to transfer_data_server. Tag 1 is parsed as a
        // status reply and tag 2 as a payment reply.
        final Type myMainResponse = new TypeToken<MyResponse<StatusResponse>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            switch (status) {
                case 1:
                    this_main_view.showProgressBar(false);
                    MyResponse response_status = gson.fromJson(entries.toString(), myMainResponse);
                    // code 1 means the status query succeeded. Any other code shows the server
                    // message and, while polling, schedules another attempt.
                    if (response_status.code == 1) {
                        callback_get_status((StatusResponse) response_status.data);
                    } else {
                        if (allow_get_payment) {
                            repeat_buy_ticket();
                        }
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void done() {

                            }
                        }
                                .setTitle(getString(R.string.warning))
                                .setMessage(response_status.msg)
                                .setDialogToast(5000)
                                .show();
                    }
                    break;
                case 2:

                    this_main_view.showProgressBar(false);
                    final Type myProPackageResponse = new TypeToken<MyResponse<PaymentData>>() {
                    }.getType();
                    MyResponse response_buy_ticket = gson.fromJson(entries.toString(), myProPackageResponse);

                    // A successful buy replaces ticket_id with the id the server returns.
                    // get_status then runs even when code is not 1, so the status query decides
                    // what to show.
                    if (response_buy_ticket.code == 1) {
                        PaymentData data = (PaymentData) response_buy_ticket.data;
                        ticket_id = data.id;
                    }
                    get_status();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.OnErrorResponse(status, getString(R.string.str26));
        }
    }


    /**
     * Entry point for the payment round trip, called with the ticket id. startDate is set only by
     * setData, which must have run first. For example, 601,000 ms after setData is past 600,000,
     * so the expiry warning is shown and the flow returns to page 1; otherwise the status is
     * queried.
     */
    public void return_callback_payment(String id) {
        ticket_id = id;
        allow_try_payment = true;
        if (this.isExpired()) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void cancel() {

                }

                @Override
                public void done() {

                }
            }
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.str22))
                    .setDialogToast(5000)
                    .show();
            this.go_to_first();
        } else {
            get_status();
        }
    }

    /**
     * Page 1 of the host's pages is where the flow restarts.
     */
    public void go_to_first() {
        BusPaymentFragment.this_view.onPageChanged(1);
    }

    private boolean isExpired() {
        Calendar cal1 = Calendar.getInstance();
        Date date1 = cal1.getTime();
        long ms = date1.getTime() - startDate.getTime();
        return ms > _10_MINUTE;
    }

    /**
     * Status query, tag 1. The button stays blocked and the progress bar shows until a response
     * arrives.
     */
    private void get_status() {
        allow_try_payment = false;
        this_main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", ticket_id);
        connectServer.transfer_data_server(context, this, 1, "webservice/domesticbus/GetStatusBus?dev=1", jsonObject);
    }

    /**
     * Buy request, tag 2. Its success reply calls get_status, so each buy is followed by a status
     * query.
     */
    private void buy_ticket() {
        allow_try_payment = false;
        this_main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", ticket_id);
        connectServer.transfer_data_server(context, this, 2, "webservice/domesticbus/BuyTicketBus?dev=1", jsonObject);
    }

    /**
     * The delay uses a new Handler, not mHandler, so removeCallbacks(refresh_page) does not cancel
     * it. The allow_get_payment check when it fires makes it do nothing after setData or a final
     * outcome has cleared polling.
     */
    private void repeat_buy_ticket() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (allow_get_payment) {
                    buy_ticket();
                }
            }
        }, 10000);
    }


    /**
     * The two status strings are parsed as ints and the pair selects the case. paid 1 with status
     * 3 is success, paid 1 with status 2 is pending, paid 0 with status 2 is unpaid, and status 30
     * is the final warning. Any other pair changes nothing beyond the flag OnSuccessResponse
     * already re-enabled.
     */
    private void callback_get_status(StatusResponse info_ticket) {
        Ticket ob_return_payment = info_ticket.ticket;
        int respond_code = Integer.parseInt(ob_return_payment.status);
        int pay_money = Integer.parseInt(ob_return_payment.paymentStatus);
        if (pay_money == 1 && respond_code == 3) {
            mHandler.removeCallbacks(refresh_page);
            // The wallet and credit from the reply update the stored user. checkUserLogin is then
            // called on the main view, and the full reply goes to the host through success_result.
            UserInformation.UpdateUserPrice(context, info_ticket.wallet.longValue(), info_ticket.etebar.longValue());
            this_main_view.checkUserLogin();
            new ShowCustomDialog(context, 3) {
                @Override
                public void cancel() {

                }

                @Override
                public void done() {

                }
            }
                    .setTitle("تبریک")
                    .setMessage(getString(R.string.str25))
                    .setDialogToast(5000)
                    .show();
            this.success_result(info_ticket);
        } else if (pay_money == 1 && respond_code == 2) {
            tryCount++;
            // The first pending reply switches to the wait layer and starts the countdown. Later
            // pending replies only count and reschedule.
            if (!allow_get_payment) {
                allow_get_payment = true;
                btn1.setVisibility(View.GONE);
                bank_layer.setVisibility(View.GONE);
                wait_layer.setVisibility(View.VISIBLE);
                mHandler.post(refresh_page);
            }

            // tryCount is incremented before this check. The 100th pending reply therefore gives
            // tryCount 100, which is not less than max_try, so 99 retries are scheduled before the
            // dialog offers to dial the stored TELL number or exit.
            if (tryCount < max_try) {
                repeat_buy_ticket();
            } else {
                mHandler.removeCallbacks(refresh_page);

                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                        PublicFunction.Call_Dial(BusPaymentFragment.this.context, MySharedPreferences.get(BusPaymentFragment.this.context, "TELL", ""), 0);
                        BusPaymentFragment.this_view.onPageChanged(1);
                    }

                    @Override
                    public void cancel() {
                        BusPaymentFragment.this_view.onPageChanged(1);
                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setBtnDoneTitle(getString(R.string.str23))
                        .setBtnCancelTitle(getString(R.string.exit))
                        .showClose(false)
                        .setMessage(getString(R.string.str23) + ":" + MySharedPreferences.get(context, "TELL", ""))
                        .show();
            }
        } else if (pay_money == 0 && respond_code == 2) {
            mHandler.removeCallbacks(refresh_page);
            btn1.setText(PAYMENT_TITLE);
            // registerdate is in seconds, so it is scaled to ms and the 10-minute window is added.
            // For example, registerdate 1,000 gives 1,000,000 + 600,000 = 1,600,000 ms since the
            // epoch; if the current time is after that, the ticket has expired.
            Date date2 = new Date((Long.parseLong(info_ticket.ticket.registerdate) * 1000) + _10_MINUTE);
            Date dateCurrent = new Date();
            boolean isAfter = dateCurrent.after(date2);
            if (isAfter) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str22))
                        .setDialogToast(5000)
                        .show();
                this.go_to_first();
            } else {
                allow_try_payment = true;
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str21))
                        .setDialogToast(5000)
                        .show();
            }
        } else {
            // Status 30 stops the countdown and shows a dialog whose only action, exit, returns to
            // page 1.
            if (respond_code == 30) {
                mHandler.removeCallbacks(refresh_page);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                        BusPaymentFragment.this.go_to_first();
                    }

                    @Override
                    public void cancel() {

                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str20))
                        .setBtnDoneTitle(getString(R.string.exit))
                        .showBtnCancel(false)
                        .showClose(false)
                        .show();
            }
        }
    }

    private void success_result(StatusResponse response) {
        this_view.setDataPayment(response);
    }

    /**
     * Posted first by callback_get_status, it then reposts itself every 1000 ms on mHandler until
     * removeCallbacks stops it. Each of the four views gets part 1 to 4 of the converted timer
     * value.
     */
    private Runnable refresh_page = new Runnable() {
        @Override
        public void run() {

            timer--;
            // Decrementing happens before the check. A timer of 0 becomes -1 and is reset, so the
            // display goes from 0 back to 900.
            if (timer < 0) {
                timer = 900;
            }

            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 4));

            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Back is allowed only when not polling and no request or bank round trip is outstanding.
     */
    public boolean allowBack() {
        return !allow_get_payment && allow_try_payment;
    }

    @Override
    public void onDestroyView() {
        // Removing the countdown stops it from writing to the timer views after they are
        // destroyed.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }

}
