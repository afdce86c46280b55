/*
 * Runs the payment step of a domestic-flight booking. It shows the order total and a list of
 * payment options, then either opens an external bank page or asks the server to buy the ticket
 * from wallet credit, and afterwards polls the ticket status. set_data must run first, because it
 * stores the ticket id, the total and the start time that later requests and expiry checks read.
 * Server replies come back through OnSuccessResponse and OnErrorResponse, keyed by call type 1 for
 * status and 2 for buy. Two flags gate the pay button and back navigation. allow_get_payment
 * switches on a waiting mode in which a countdown ticks every second and the buy request is
 * repeated every 10 seconds.
 */
package com.selrafen.domestic_flight_context.view._5_payment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DfPaymentFragment extends Fragment implements MainPresenterInterface.BankList, RetrofitConnectToServer
{

    TextView text1;
    Button btn1;

    RecyclerView recycler_view;
    BankListAdapter list_adapter = new BankListAdapter();

    ScrollView bank_layer;
    LinearLayout wait_layer;

    /**
     * Chosen payment option: 0 means nothing is chosen yet, -100 is the wallet entry added in
     * set_data, and a positive value is a bank id from the server.
     */
    int select_payment = 0;
    String select_payment_name = "";
    String ticket_id = "";

    /**
     * 600,000 ms. isExpired uses it as the allowed time since set_data, and callback_get_status
     * adds it to the ticket's register time.
     */
    int _10_MINUTE = 10 * 60 * 1000;
    /**
     * Counts status replies that report paid but not yet issued. When it reaches max_try the
     * retries stop and a contact dialog is shown instead, which at 10 seconds per retry is roughly
     * 1,000 seconds of waiting.
     */
    private int tryCount = 0;
    private int max_try = 100;
    private String TRY_AGAIN_TITLE;
    private String PAYMENT_TITLE;
    private Integer totalPrice = 0;

    CustomTimer timer_wait_part1;
    CustomTimer timer_wait_part2;
    CustomTimer timer_wait_part3;
    CustomTimer timer_wait_part4;
    private Date startDate;

    List<Bank> bank_list = new ArrayList<>();

    /**
     * Static, so every instance shares them, and each call to newInstance replaces them for all
     * instances.
     */
    static DomesticFlightInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;

    /**
     * Stores both presenters in the static fields before building the fragment, so callbacks can
     * reach the main menu and the flight page.
     */
    public static DfPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment window, DomesticFlightInterface.MainPageFragment d_window) {
        DfPaymentFragment.this_view = d_window;
        this_main_view = window;
        return new DfPaymentFragment();
    }

    /**
     * Binds every view field. It runs in onCreateView, before set_data or the countdown can touch
     * these views.
     */
    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);

        text1 = view.findViewById(R.id.text1);
        btn1 = view.findViewById(R.id.btn1);

        bank_layer = view.findViewById(R.id.bank_layer);
        wait_layer = view.findViewById(R.id.wait_layer);

        timer_wait_part1 = view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 = view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 = view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 = view.findViewById(R.id.timer_wait_part4);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_df_payment, container, false);
        context = getContext();

        find_view(view);
        TRY_AGAIN_TITLE = getString(R.string.try_again);
        PAYMENT_TITLE = getString(R.string.payment);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        // The click does nothing while a request or bank page is outstanding (allow_try_payment
        // false) or while waiting mode is on.
        btn1.setOnClickListener(view1 -> {
            if (allow_try_payment && !allow_get_payment) {
                if (select_payment == 0) {
                    (new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }).setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27)).setDialogToast(5000).show();
                } else if (select_payment == -100) {
                    // Wallet payment needs credit of at least the order total. For example, credit
                    // 500,000 against a total of 600,000 shows the str28 warning and sends no
                    // request.
                    long my_credit = UserInformation.getCredit(context);
                    if (my_credit < totalPrice) {
                        (new ShowCustomDialog(context, 2) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).setTitle(getString(R.string.warning)).setMessage(getString(R.string.str28)).setDialogToast(5000).show();
                    } else {
                        buy_ticket();
                    }
                } else if (select_payment > 0) {
                    // A positive id goes to the bank page, whose URL is built from the selected
                    // bank's name.
                    gotoBank();
                } else {
                    (new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }).setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27)).setDialogToast(5000).show();
                }
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // refresh_page reposts itself every second and writes to the timer views, so it must be
        // removed before those views are torn down.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }

    /**
     * Resets all state for a new order: payment view visible, waiting view hidden, retry count 0,
     * countdown 900 seconds, no option selected.
     */
    public void set_data(RegisterResponseData response) {

        allow_get_payment = false;
        allow_try_payment = true;
        btn1.setVisibility(View.VISIBLE);
        bank_layer.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        tryCount = 0;
        timer = 15 * 60;
        select_payment = 0;

        text1.setText(PublicFunction.formatPrice(response.totalPrice));

        // Start time for isExpired, which return_callback_payment checks when the user returns
        // from the bank.
        startDate = new Date();
        ticket_id = response.id;

        totalPrice = response.totalPrice;

        // The bank list is built anew for each order, so the wallet entry shows the current credit.
        bank_list = new ArrayList<>(response.bank);
        // The wallet entry is added only when the stored user token is longer than one character.
        // Its id of -100 is the value the click handler treats as wallet payment.
        if (UserInformation.getUser(context).token.length() > 1) {
            Bank bank = new Bank();
            bank.id = -100;
            bank.name = "";
            bank.nameP = getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(context)) + " " + getString(R.string.rial);
            bank.link = "";
            bank_list.add(bank);
        }

        // Passes -1 as the selected id, where selectedBank passes the chosen bank's id.
        list_adapter.setDataList(this, context, bank_list, -1);
    }


    @Override
    public void selectedBank(Bank bank) {
        // Called by the adapter when a row is tapped. It records the id and name used by the click
        // handler and gotoBank, then redraws the list with that id selected.
        select_payment = bank.id;
        select_payment_name = bank.name;
        list_adapter.setDataList(this, context, bank_list, bank.id);
    }

    /**
     * Opens the payment page in an external viewer for the current ticket. It blocks further pay
     * taps until onActivityResult sees request code 101 or a server reply arrives.
     */
    private void gotoBank() {
        String url = "https://payment-site.example/flight/payment/" + select_payment_name + "/" + ticket_id + "/" + "APP?dev=1";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivityForResult(intent, 101);
        allow_try_payment = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bank page request re-enables the button; other request codes leave the flag as
        // it is.
        if (requestCode == 101) {
            allow_try_payment = true;
        }
    }

    /**
     * allow_get_payment is true while in waiting mode. allow_try_payment is false while a server
     * call or bank page is outstanding. Both also decide allowBack.
     */
    private boolean allow_get_payment = false;
    private boolean allow_try_payment = true;

    @Override
    public void OnErrorResponse(int call_type, String error) {
        allow_try_payment = true;
        if (allow_get_payment) {
            repeat_buy_ticket();
        }
        switch (call_type) {
            case 1:
                this_main_view.showProgressBar(false);
                (new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }).setTitle(getString(R.string.warning)).setMessage(error).setDialogToast(5000).show();
                break;
            case 2:
                this_main_view.showProgressBar(false);
                (new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }).setTitle(getString(R.string.warning)).setMessage(error).setDialogToast(5000).show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int call_type, JsonObject jsonObject) {
        allow_try_payment = true;
        try {
            Gson g = new Gson();
            MyResponse mResponse;
            switch (call_type) {
                case 1:
                    this_main_view.showProgressBar(false);
                    mResponse = g.fromJson(jsonObject.toString(), new TypeToken<MyResponse<StatusResponse>>() {
                    }.getType());
                    if (mResponse.code == 1) {
                        StatusResponse mData = (StatusResponse) mResponse.data;
                        callback_get_status(mData);
                    } else {
                        if (allow_get_payment) {
                            repeat_buy_ticket();
                        }
                        (new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).setTitle(getString(R.string.warning)).setMessage(mResponse.msg).setDialogToast(5000).show();
                    }
                    break;
                case 2:
                    this_main_view.showProgressBar(false);
                    mResponse = g.fromJson(jsonObject.toString(), new TypeToken<MyResponse<PaymentData>>() {
                    }.getType());
                    if (mResponse.code == 1) {
                        PaymentData mData = (PaymentData) mResponse.data;
                        ticket_id = mData.id;
                    }
                    get_status();
                    break;
            }
        } catch (Exception e) {
            // A parse or cast failure is sent down the error path with the str26 message, so a
            // retry is still scheduled in waiting mode.
            e.printStackTrace();
            OnErrorResponse(call_type, getString(R.string.str26));
        }
    }

    /**
     * Entry point when the user comes back from the bank page. The ticket id passed in replaces
     * the stored one. If more than 10 minutes have passed since set_data, it returns to page 1;
     * otherwise it checks the status.
     */
    public void return_callback_payment(String ticket_id) {
        this.ticket_id = ticket_id;
        allow_try_payment = true;

        if (isExpired()) {
            (new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }).setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22)).setDialogToast(5000).show();
            go_to_first();
        } else {
            get_status();
        }
    }


    public void go_to_first() {
        this_view.onPageChanged(1);
    }


    /**
     * Compares milliseconds since startDate with _10_MINUTE. For example, 601,000 ms elapsed is
     * more than 600,000, so it returns true; exactly 600,000 still counts as not expired.
     */
    private boolean isExpired() {
        Date endDate = Calendar.getInstance().getTime();
        if (endDate.getTime() - startDate.getTime() > this._10_MINUTE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Status request (call type 1) for ticket_id. The progress bar stays up until
     * OnSuccessResponse or OnErrorResponse hides it.
     */
    private void get_status() {
        allow_try_payment = false;
        this_main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", ticket_id);
        connectServer.transfer_data_server(context, this, 1, "webservice/domesticflight/GetStatusDF?dev=1", jsonObject);
    }

    /**
     * Buy request (call type 2). OnSuccessResponse follows it with a status check, which decides
     * whether to retry.
     */
    private void buy_ticket() {
        allow_try_payment = false;
        this_main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", ticket_id);
        connectServer.transfer_data_server(context, this, 2, "webservice/domesticflight/BuyTicketDF?dev=1", jsonObject);
    }

    /**
     * Countdown value in seconds, shown only in waiting mode. set_data resets it to 900.
     */
    int timer = 60 * 15;
    private Handler mHandler = new Handler();
    /**
     * Ticks once a second. It lowers the count and wraps back to 900 after it drops below zero:
     * from 0 it goes to -1 and then to 900. The converted value is written to the four timer views
     * with part indexes 1 to 4.
     */
    private Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            timer--;
            if (timer < 0) {
                timer = 60 * 15;
            }
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 4));
            mHandler.postDelayed(refresh_page, 1000);
        }
    };

    /**
     * Each call posts one delayed attempt. allow_get_payment is checked again when the delay ends,
     * so leaving waiting mode in the meantime cancels the buy.
     */
    private void repeat_buy_ticket() {
        /*try buying again in 10 seconds*/
        Handler m_time = new Handler();
        m_time.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (allow_get_payment) {
                    buy_ticket();
                }
            }
        }, 10000);
    }

    /**
     * Both status codes arrive as numeric strings and are parsed before matching. A pair that
     * matches no branch is ignored, with no dialog and no retry.
     */
    private void callback_get_status(StatusResponse mData) {
        Ticket mTicket = mData.ticket;

        int status = Integer.parseInt(mTicket.status);
        int paymentStatus = Integer.parseInt(mTicket.paymentStatus);
        // Paid and status 3: stop the countdown, store the new wallet and credit values, refresh
        // the login state, show the success dialog and pass the data to the flight page.
        if (paymentStatus == 1 && status == 3) {
            mHandler.removeCallbacks(refresh_page);
            UserInformation.UpdateUserPrice(context, (long) mData.wallet, (long) mData.etebar);
            this_main_view.checkUserLogin();

            (new ShowCustomDialog(context, 3) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }).setTitle("تبریک").setMessage(getString(R.string.str25)).setDialogToast(5000).show();
            success_result(mData);

        } else if (paymentStatus == 1 && status == 2) {

            // Paid and status 2: each such reply counts toward max_try.
            tryCount++;

            /*switch to the waiting mode once*/
            if (!allow_get_payment) {
                // Entered only on the first such reply: it hides the pay button and bank list,
                // shows the waiting view and starts the countdown once.
                allow_get_payment = true;
                btn1.setVisibility(View.GONE);
                bank_layer.setVisibility(View.GONE);
                wait_layer.setVisibility(View.VISIBLE);

                mHandler.post(refresh_page);
            }
            // Below the limit a retry is scheduled. At the limit, a dialog offers to dial the
            // stored TELL number, and either button returns to page 1.
            if (tryCount < max_try) {
                /*try buying again in 10 seconds*/
                repeat_buy_ticket();
            } else {
                mHandler.removeCallbacks(refresh_page);
                (new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                        PublicFunction.Call_Dial(context, MySharedPreferences.get(context, "TELL", ""), 0);
                        this_view.onPageChanged(1);
                    }

                    @Override
                    public void cancel() {
                        this_view.onPageChanged(1);
                    }
                }).setTitle(getString(R.string.warning)).setBtnDoneTitle(getString(R.string.str23)).setBtnCancelTitle(getString(R.string.exit)).showClose(false).setMessage(getString(R.string.str23) + ":" + MySharedPreferences.get(context, "TELL", "")).show();
            }

        } else if (paymentStatus == 0 && status == 2) {

            // Not paid and status 2: stop the countdown and put the pay title back on the button.
            mHandler.removeCallbacks(refresh_page);
            btn1.setText(PAYMENT_TITLE);
            // registerdate is read as whole seconds and scaled to milliseconds before the
            // _10_MINUTE window is added, so a value of "1000" gives 1,000,000 + 600,000 =
            // 1,600,000 ms since the epoch as the deadline.
            Date registerDate = new Date(Long.parseLong(mData.ticket.registerdate) * 1000 + _10_MINUTE);
            Date todayDate = new Date();
            // Past the deadline the order is treated as expired and the user returns to page 1.
            // Before it, payment is allowed again and str21 is shown.
            if (todayDate.after(registerDate)) {
                (new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }).setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22)).setDialogToast(5000).show();
                go_to_first();
            } else {
                allow_try_payment = true;
                (new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }).setTitle(getString(R.string.warning)).setMessage(getString(R.string.str21)).setDialogToast(5000).show();
            }

        } else if (status == 30) {
            // Status 30 stops the countdown and shows a dialog with only an exit button, which
            // returns to page 1.
            mHandler.removeCallbacks(refresh_page);
            (new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                    go_to_first();
                }

                @Override
                public void cancel() {

                }
            }).setTitle(getString(R.string.warning)).setMessage(getString(R.string.str20)).setBtnDoneTitle(getString(R.string.exit)).showBtnCancel(false).showClose(false).show();
        }
    }

    private void success_result(StatusResponse mData) {
        // Hands the final status data to the flight page presenter.
        this_view.setDataPayment(mData);
    }


    public boolean allowBack() {
        // Back navigation is blocked in waiting mode and while a request or bank page is
        // outstanding; otherwise it is allowed.
        if (allow_get_payment || !allow_try_payment) {
            return false;
        } else {
            return true;
        }
    }
}
