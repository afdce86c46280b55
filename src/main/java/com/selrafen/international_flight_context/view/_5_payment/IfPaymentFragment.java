/*
 * Shows the amount due for a registered international flight booking, lets the user pick a bank
 * gateway or an account-credit entry, and drives the purchase. Bank payment opens the gateway in
 * an external view through an intent. Credit payment posts a buy request whose response triggers a
 * status query. Both server calls answer through OnSuccessResponse and OnErrorResponse, keyed by
 * request id 1 (status) or 2 (buy). The flags allow_try_payment and allow_get_payment gate the pay
 * button, back navigation and the ten-second buy retry loop, while refresh_page ticks a countdown
 * each second during the wait; set_data must run before any payment.
 */
package com.selrafen.international_flight_context.view._5_payment;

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
import com.selrafen.common_context.models.international_flight.passenger.IfRegisterResponseData;
import com.selrafen.common_context.models.passenger.Bank;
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
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IfPaymentFragment extends Fragment implements MainPresenterInterface.BankList , RetrofitConnectToServer {
    /**
     * Both host callbacks are static and are filled by newInstance, so every instance shares them
     * and uses whichever hosts were passed last.
     */
    static InternationalFlightInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    RecyclerView recycler_view;
    TextView text1;
    Button btn1;
    ScrollView bank_layer;
    LinearLayout wait_layer;
    Context context;
    BankListAdapter list_adapter = new BankListAdapter();
    /**
     * Holds the chosen Bank id: 0 means nothing chosen, -100 the credit entry added in set_data,
     * and positive values a gateway.
     */
    int select_payment = 0;
    String select_payment_name = "";
    String ticket_id = "";
    CustomTimer timer_wait_part1,timer_wait_part2, timer_wait_part3,timer_wait_part4;
    private Date startDate;
    /**
     * 600000 ms, used both by isExpired and by the registerdate check in callback_get_status.
     */
    int _10_MINUTE = 10 * 60 * 1000;
    private String PAYMENT_TITLE;
    private String TRY_AGAIN_TITLE;
    private int tryCount = 0;
    /**
     * Caps the paid-but-waiting loop; with 10 seconds between attempts, 100 tries is roughly 1000
     * seconds of retrying.
     */
    private int max_try = 100;
    private Integer totalPrice = 0;
    /**
     * Stores the hosts in the static fields before the fragment exists, so they are set before
     * onCreateView or any callback uses them.
     */
    public static IfPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view_param, InternationalFlightInterface.MainPageFragment this_view_param) {
        this_view = this_view_param;
        this_main_view = this_main_view_param;
        return new IfPaymentFragment();
    }
    List<Bank> bank_list = new ArrayList<>();
    /**
     * Must run before any handler touches these fields; the four timer parts are CustomTimer views
     * written by refresh_page.
     */
    public void find_view(View v) {
        recycler_view = v.findViewById(R.id.recycler_view);
        text1 = v.findViewById(R.id.text1);
        btn1 = v.findViewById(R.id.btn1);
        bank_layer = v.findViewById(R.id.bank_layer);
        wait_layer = v.findViewById(R.id.wait_layer);
        timer_wait_part1 = v.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 = v.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 = v.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 = v.findViewById(R.id.timer_wait_part4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_if_payment, container, false);
        context = getContext();
        find_view(v);
        TRY_AGAIN_TITLE = getString(R.string.try_again);
        PAYMENT_TITLE = getString(R.string.payment);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        // Clicks are ignored while a request or external payment is outstanding (allow_try_payment
        // false) or while waiting for ticket issuance (allow_get_payment true).
        btn1.setOnClickListener(view -> {
            if (allow_try_payment && !allow_get_payment) {
                if (select_payment == 0) {
                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void done() {
                        }
                    }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27))
                            .setDialogToast(5000)
                            .show();
                } else if (select_payment == -100) {
                    /// buy by credit
                    long price = UserInformation.getCredit(context);
                    // The stored credit is compared with totalPrice from set_data; for example,
                    // credit 500000 against price 750000 only shows the warning and sends nothing
                    // to the server.
                    if (price < totalPrice) {
                        new ShowCustomDialog(context, 2) {
                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void done() {
                            }
                        }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str28))
                                .setDialogToast(5000)
                                .show();
                    } else {
                        // Sends the buy request with id 2; its response then triggers a status
                        // query.
                        buy_ticket();
                    }
                } else if (select_payment > 0) {
                    ///go to bank
                    gotoBank();
                }else{
                    // Negative ids other than -100 land here and get the same choose-a-payment
                    // warning as no selection.
                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void done() {
                        }
                    }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27))
                            .setDialogToast(5000)
                            .show();
                }
            }
        });
        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so the runnable does not keep writing to views after they are
        // destroyed.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }

    public void set_data(IfRegisterResponseData data) {
        // Resets the page for a new booking: leaves waiting mode, restores the bank list, restarts
        // the countdown at 900 seconds and records startDate, which isExpired later measures from.
        mHandler.removeCallbacks(refresh_page);
        allow_get_payment = false;
        allow_try_payment = true;
        btn1.setVisibility(View.VISIBLE);
        bank_layer.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        tryCount = 0;
        timer = 15*60;//15 MINUTE
        select_payment = 0;
        text1.setText(PublicFunction.formatPrice(data.totalPrice));
        startDate = new Date();
        ticket_id=data.id;
        totalPrice=data.totalPrice;
        // The bank list is built anew for each booking, so the credit line shows the current credit.
        bank_list = new ArrayList<>(data.bank);
            // The credit entry is appended only when the stored user token is longer than one
            // character.
            if(UserInformation.getUser(context).token.length()>1){
                Bank bank = new Bank();
                bank.id=-100;
                bank.name="";
                bank.nameP= getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(context)) + " "+getString(R.string.rial);
                bank.link="";
                bank_list.add(bank);
            }
        // Passes -1 as the selected id, whereas selectedBank passes the chosen bank's id.
        list_adapter.setDataList(this, context, bank_list, -1);
    }
    @Override
    public void selectedBank(Bank bank) {
        select_payment = bank.id;
        select_payment_name = bank.name;
        list_adapter.setDataList(this, context, bank_list, bank.id);
    }
    private void gotoBank() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The path holds the selected bank name and the ticket id; the credit entry has an empty
        // name but never reaches here, since its id is -100.
        intent.setData(Uri.parse("https://booking.example/flighti/payment/" + select_payment_name+"/"+ticket_id+"/APP?dev=1"));
        // Request code 101 is matched in onActivityResult; the button stays locked until then.
        startActivityForResult(intent, 101);
        allow_try_payment=false;
    }
    /**
     * Countdown in seconds for the waiting screen, decremented by refresh_page.
     */
    int timer = 15*60;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the gateway only unlocks the button; the payment outcome comes through
        // return_callback_payment.
        if (requestCode == 101) {
            allow_try_payment = true;
        }
    }

    private boolean allow_get_payment = false;
    private boolean allow_try_payment = true;

    @Override
    public void OnErrorResponse(int id, String msg) {
        allow_try_payment = true;
        if (allow_get_payment) {
            repeat_buy_ticket();
        }
        switch (id) {
            case 1:
                this_main_view.showProgressBar(false);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void done() {
                    }
                }.setTitle(getString(R.string.warning)).setMessage(msg)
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
                }.setTitle(getString(R.string.warning)).setMessage(msg)
                        .setDialogToast(5000)
                        .show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int id, JsonObject json) {
        allow_try_payment = true;
        this_main_view.showProgressBar(false);
        try {
            Gson gson = new Gson();
            switch (id) {
                case 1:
                    MyResponse<StatusResponse> responseGetStatus = gson.fromJson(json.toString(), new TypeToken<MyResponse<StatusResponse>>() {
                    }.getType());
                    // Only code 1 hands the data on; otherwise the message is shown and, in
                    // waiting mode, a buy retry is scheduled.
                    if (responseGetStatus.code == 1) {
                        callback_get_status(responseGetStatus.data);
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
                        }.setTitle(getString(R.string.warning)).setMessage(responseGetStatus.msg)
                                .setDialogToast(5000)
                                .show();
                    }
                    break;
                case 2:
                    ///buy request
                    MyResponse<PaymentData> responseBUY = gson.fromJson(json.toString(), new TypeToken<MyResponse<PaymentData>>() {
                    }.getType());
                    // On success the id returned by the server replaces ticket_id so the following
                    // status query uses it; on failure the old id is kept and the status is still
                    // queried.
                    if(responseBUY.code==1){
                        ticket_id=responseBUY.data.id;
                    }
                    get_status();
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            OnErrorResponse(id, getString(R.string.str26));
        }

    }

    /**
     * Called when the gateway returns, with the ticket id to check; the local expiry window is
     * checked before asking the server.
     */
    public void return_callback_payment(String ticket_id) {
        this.ticket_id=ticket_id;
        allow_try_payment = true;
        // For example, a return 601000 ms after set_data gives diff 601000, which exceeds 600000,
        // so the booking is treated as expired.
        if (isExpired()) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void cancel() {
                }

                @Override
                public void done() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22))
                    .setDialogToast(5000)
                    .show();
            go_to_first();
        } else {
            get_status();
        }
    }

    public void go_to_first() {
        // Sends the host back to page 1.
        this_view.onPageChanged(1);
    }

    private boolean isExpired() {
        // Needs startDate from set_data; the difference is in epoch milliseconds.
        long diff = Calendar.getInstance().getTime().getTime() - startDate.getTime();
        return diff > _10_MINUTE;
    }

    private void get_status() {
        // Locks the button until a response handler sets the flag back to true.
        allow_try_payment=false;
        this_main_view.showProgressBar(true);
        ConnectServer requestDataServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", ticket_id);
        // Request id 1 routes the answer to case 1 of the response handlers.
        requestDataServer.transfer_data_server(context, this, 1, "webservice/internationalflight/GetStatusIF?dev=1", jsonObject);
    }

    private void buy_ticket() {
        allow_try_payment=false;
        this_main_view.showProgressBar(true);
        ConnectServer requestDataServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", ticket_id);
        // Request id 2 routes the answer to case 2, which then queries the status.
        requestDataServer.transfer_data_server(context, this, 2, "webservice/internationalflight/BuyTicketIF?dev=1", jsonObject);
    }

    private void repeat_buy_ticket() {
        /// ok try again
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Do something after 10000ms
                if (allow_get_payment) {
                    buy_ticket();
                }
            }
        }, 10000);
    }

    /**
     * Branches on status and payment status parsed from strings: (3,1) issued, (2,1) paid and
     * waiting, (2,0) unpaid, status 30 expired; other pairs change nothing here. A non-numeric
     * value throws into the catch in OnSuccessResponse.
     */
    private void callback_get_status(StatusResponse serverPayment) {
        Ticket serverTicket = serverPayment.ticket;
        int ticket_status = Integer.parseInt(serverTicket.status);
        int ticket_payment_status = Integer.parseInt(serverTicket.paymentStatus);
        if (ticket_payment_status == 1 && ticket_status == 3) {
            /////successPayment
            mHandler.removeCallbacks(refresh_page);
            // Wallet and etebar strings are parsed to Long to update the stored balances before
            // the host rechecks the login.
            UserInformation.UpdateUserPrice(context,Long.valueOf(serverPayment.wallet),Long.valueOf(serverPayment.etebar));
            this_main_view.checkUserLogin();
            new ShowCustomDialog(context, 3) {
                @Override
                public void cancel() {
                }

                @Override
                public void done() {
                }
            }.setTitle("تبریک").setMessage(getString(R.string.str25))
                    .setDialogToast(5000)
                    .show();
            success_result(serverPayment);
        } else if (ticket_payment_status == 1 && ticket_status == 2) {
            // Counts status answers in this state; only set_data resets it.
            tryCount++;
            // The first entry switches the UI to the countdown and starts refresh_page; later
            // entries only schedule retries.
            if (!allow_get_payment) {
                //////wait to register
                allow_get_payment = true;
                btn1.setVisibility(View.GONE);
                bank_layer.setVisibility(View.GONE);
                wait_layer.setVisibility(View.VISIBLE);
                mHandler.post(refresh_page);
            }
            // Each round is buy after 10 seconds, then status, then back here; once tryCount
            // reaches 100 the loop stops and the call-support dialog shows.
            if (tryCount < max_try) {
                /// ok try again
                repeat_buy_ticket();
            } else {
                /// show show call to manage
                mHandler.removeCallbacks(refresh_page);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                        // Dials the number stored under TELL, empty by default, then returns to
                        // page 1.
                        PublicFunction.Call_Dial(context, MySharedPreferences.get(context, "TELL", ""), 0);
                        this_view.onPageChanged(1);
                    }

                    @Override
                    public void cancel() {
                        this_view.onPageChanged(1);
                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setBtnDoneTitle(getString(R.string.str23))
                        .setBtnCancelTitle(getString(R.string.exit))
                        .showClose(false)
                        .setMessage(getString(R.string.str23) + ":" + MySharedPreferences.get(context, "TELL", ""))
                        .show();
            }
        } else if (ticket_payment_status == 0 && ticket_status == 2) {
            mHandler.removeCallbacks(refresh_page);
            btn1.setText(PAYMENT_TITLE);
            Date currentTime = new Date();
            // registerdate is read as epoch seconds; for example, 1000 gives a target of 1000000 +
            // 600000 = 1600000 ms.
            Date targetTime = new Date(Long.parseLong(serverPayment.ticket.registerdate) * 1000 + _10_MINUTE);
            if (currentTime.after(targetTime)) {
                /// expired
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void done() {
                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22))
                        .setDialogToast(5000)
                        .show();
                go_to_first();
            } else {
                // Still inside the window, so the button is unlocked to allow another payment
                // attempt.
                allow_try_payment = true;
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void done() {
                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str21))
                        .setDialogToast(5000)
                        .show();
            }
        } else if (ticket_status == 30) {
            /// expired
            mHandler.removeCallbacks(refresh_page);
            // Has no close or cancel button, so only done leads back to page 1.
            new ShowCustomDialog(context, 2) {
                @Override
                public void cancel() {
                }

                @Override
                public void done() {
                    go_to_first();
                }
            }.setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.str20))
                    .setBtnDoneTitle(getString(R.string.exit))
                    .showBtnCancel(false)
                    .showClose(false)
                    .show();
        }
    }

    private void success_result(StatusResponse serverPayment) {
        // Hands the final status to the host page.
        this_view.setDataPayment(serverPayment);
    }
    private Handler mHandler = new Handler();
    /**
     * Decrements timer each second, wraps below zero back to 900 (for example 0 becomes -1, then
     * 900), splits the value into four parts for the timer views, and reposts itself until
     * removeCallbacks stops it.
     */
    private Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            timer--;
            if(timer<0){
                timer=15*60;//15 MINUTE
            }
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),4));
            mHandler.postDelayed(refresh_page, 1000);
        }
    };
    /**
     * Back navigation is allowed only outside waiting mode and with no request or external payment
     * outstanding.
     */
    public boolean allowBack() {
        return !allow_get_payment && allow_try_payment;
    }
}
