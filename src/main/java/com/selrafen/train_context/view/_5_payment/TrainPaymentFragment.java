/*
 * The fragment shows the ticket price and a list of payment options, lets the user pick one, and
 * starts payment either by opening a bank page in an external app or by spending account credit.
 * set_data supplies the price, the reservation id and the start time that the button, the expiry
 * check and the requests all read. A credit purchase posts to the buy endpoint as request 2. A
 * success from that triggers a status request as request 1, and its result picks the next page
 * through the static TrainInterface view. After a bank payment, return_callback_payment checks the
 * ten-minute window before asking for the status.
 */
package com.selrafen.train_context.view._5_payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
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
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrainPaymentFragment extends Fragment implements MainPresenterInterface.BankList, RetrofitConnectToServer {
    /**
     * Both views are static, so every instance shares them and each newInstance call replaces
     * them; page changes and progress calls go to whichever views were passed last.
     */
    static TrainInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Button btn1;
    TextView text1;
    RecyclerView recycler_view;
    Context context;
    BankListAdapter list_adapter = new BankListAdapter();
    /**
     * 0 means nothing is chosen, -100 is the credit entry added in set_data, and a positive value
     * is a bank id; any other negative value falls through to the same warning as 0.
     */
    int select_payment = 0;
    String select_payment_name = "";
    /**
     * Reservation id from set_data, sent by buy_ticket and placed in the bank URL.
     */
    String id_2 = "";
    /**
     * 10 * 60 * 1000 = 600000 ms, the payment window used by isExpired and by the register-date
     * check in callback_get_status.
     */
    int _10_MINUTE = 10 * 60 * 1000;
    /**
     * Set each time set_data runs; isExpired measures elapsed time from this moment.
     */
    private Date startDate;
    /**
     * Counts credit purchases started while the button text contains the retry title.
     */
    private int tryCount = 0;
    private Integer totalPrice = 0;
    /**
     * Both titles are read once in onCreateView; the retry title is matched against the button
     * text, and the payment title is written back to the button when a payment is still pending.
     */
    private String TRY_AGAIN_TITLE;
    private String PAYMENT_TITLE;
    /**
     * Filled only by the first set_data call that finds it empty; later calls keep the existing
     * list, including any credit entry already appended.
     */
    List<Bank> bank_list = new ArrayList<>();

    /**
     * Stores the views before building the fragment, which carries no argument Bundle.
     */
    public static TrainPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view_, TrainInterface.MainPageFragment this_view_) {
        this_view = this_view_;
        this_main_view = this_main_view_;
        return new TrainPaymentFragment();
    }

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        text1 = view.findViewById(R.id.text1);
        btn1 = view.findViewById(R.id.btn1);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_payment, container, false);
        // Kept for later dialogs, preferences and requests that run after this method returns.
        context = getContext();
        find_view(view);
        TRY_AGAIN_TITLE = getString(R.string.try_again);
        PAYMENT_TITLE = getString(R.string.payment);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // The click handler branches on the current select_payment value.
        btn1.setOnClickListener(v -> {
            if (select_payment == 0) {
                ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                showCustomDialog.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27)).setDialogToast(5000).show();
            } else if (select_payment == -100) {
                // Compares stored credit with the price; for example, credit 50000 against a price
                // of 80000 shows the insufficient-credit warning and sends no request.
                if (UserInformation.getCredit(context) < totalPrice) {
                    ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    };
                    showCustomDialog.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str28)).setDialogToast(5000).show();
                } else {
                    // buy_ticket disables the button and shows progress until OnSuccessResponse or
                    // OnErrorResponse runs.
                    buy_ticket(id_2);
                    // The text is checked after the request starts, so only clicks made while the
                    // button reads the retry title are counted.
                    if (btn1.getText().toString().contains(TRY_AGAIN_TITLE)) {
                        tryCount++;
                    }
                }
            } else if (select_payment > 0) {
                // The button stays disabled until onActivityResult sees request code 101 or a
                // server response arrives.
                gotoBank();
                btn1.setEnabled(false);
            } else {
                ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                showCustomDialog.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27)).setDialogToast(5000).show();
            }
        });
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void set_data(RegisterResponseData data) {
        // The price is displayed before the bank list is touched, so it updates on every call even
        // when the list is kept.
        text1.setText(PublicFunction.formatPrice(data.totalPrice));
        startDate = new Date();
        this.id_2 = data.id;
        this.totalPrice = data.totalPrice;
        if (bank_list.size() == 0) {
            this.bank_list = data.bank;
            // Only a user whose token is longer than one character gets the credit entry; its
            // nameP shows the current credit formatted in rials.
            if (UserInformation.getUser(context).token.length() > 1) {
                // extra entry (id -100) for paying with the user's account credit
                Bank bank = new Bank();
                bank.id = -100;
                bank.name = "";
                bank.nameP = getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(context)) + " " + getString(R.string.rial);
                bank.link = "";
                bank_list.add(bank);
            }
        }
        // Passes -1 where selectedBank passes the chosen id, so the list is shown with no chosen
        // id.
        list_adapter.setDataList(this, context, bank_list, -1);
    }

    @Override
    public void selectedBank(Bank bank) {
        // The name is kept for the bank URL; the credit entry's empty name never reaches that URL
        // because gotoBank runs only for positive ids.
        select_payment = bank.id;
        select_payment_name = bank.name;
        list_adapter.setDataList(this, context, bank_list, bank.id);
    }

    private void gotoBank() {
        Intent openURL = new Intent();
        openURL.setAction(Intent.ACTION_VIEW);
        // The path is built from the chosen bank name and the reservation id, e.g. name "x" and id
        // "5" give .../payment/x/5/APP?dev=1.
        openURL.setData(Uri.parse("https://travel-booking.example/train/payment/" + select_payment_name + "/" + id_2 + "/APP?dev=1"));
        // Request code 101 is the value onActivityResult matches to re-enable the button.
        startActivityForResult(openURL, 101);
        btn1.setEnabled(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only re-enables the button; the payment status is fetched separately through
        // return_callback_payment.
        if (requestCode == 101) {
            btn1.setEnabled(true);
        }
    }

    /**
     * Request 1 is the status query and request 2 is the buy call; both hide progress and show the
     * message, while any other code only re-enables the button.
     */
    @Override
    public void OnErrorResponse(int response, String msg) {
        btn1.setEnabled(true);
        switch (response) {
            case 1:
                this_main_view.showProgressBar(false);
                ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                showCustomDialog.setTitle(getString(R.string.warning)).setMessage(msg).setDialogToast(5000).show();
                break;
            case 2:
                this_main_view.showProgressBar(false);
                ShowCustomDialog showCustomDialog2 = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                showCustomDialog2.setTitle(getString(R.string.warning)).setMessage(msg).setDialogToast(5000).show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int response, JsonObject result) {
        // Re-enabled before parsing, so a request that later fails still leaves the button usable
        // unless get_status disables it again.
        btn1.setEnabled(true);
        try {
            Gson gson = new Gson();
            MyResponse myResponse;
            switch (response) {
                case 1:
                    this_main_view.showProgressBar(false);
                    myResponse = gson.fromJson(result.toString(), new TypeToken<MyResponse<StatusResponse>>() {
                    }.getType());
                    // Only code 1 counts as success for a status reply; any other code shows the
                    // server message instead.
                    if (myResponse.code == 1) {
                        callback_get_status((StatusResponse) myResponse.data);
                    } else {
                        ShowCustomDialog showCustomDialog2 = new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        };
                        showCustomDialog2.setTitle(getString(R.string.warning)).setMessage(myResponse.msg).setDialogToast(5000).show();
                    }
                    break;
                case 2:
                    this_main_view.showProgressBar(false);
                    myResponse = gson.fromJson(result.toString(), new TypeToken<MyResponse<PaymentData>>() {
                    }.getType());
                    // Codes 1 and 2 from the buy call both lead to a status query using the
                    // payment id in the reply.
                    if (myResponse.code == 1 || myResponse.code == 2) {
                        get_status(((PaymentData) myResponse.data).id);
                    } else {
                        ShowCustomDialog showCustomDialog2 = new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        };
                        showCustomDialog2.setTitle(getString(R.string.warning)).setMessage(myResponse.msg).setDialogToast(5000).show();
                    }
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(response, getString(R.string.str26));
        }

    }

    /**
     * Called with a payment id after returning from the bank. If set_data ran at 12:00 and this
     * runs at 12:11, the elapsed 660000 ms exceeds the window and the user goes back to page 1
     * without a status query.
     */
    public void return_callback_payment(String s) {
        btn1.setEnabled(true);
        if (isExpired()) {
            ShowCustomDialog showCustomDialog2 = new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            };
            showCustomDialog2.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22)).setDialogToast(5000).show();
            go_to_first();
        } else {
            get_status(s);
        }
    }

    public void go_to_first() {
        this_view.onPageChanged(1);
    }

    private boolean isExpired() {
        Date current = Calendar.getInstance().getTime();
        // The comparison is strict, so exactly 600000 ms elapsed still counts as within the
        // window.
        return current.getTime() - startDate.getTime() > _10_MINUTE;
    }

    private void get_status(String s) {
        // Disabled until the status reply arrives, which keeps repeated clicks from sending
        // overlapping queries.
        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject data = new PrimaryJsonObject(context);
        data.addProperty("id", s);
        connectServer.transfer_data_server(context, this, 1, "webservice/train/GetStatusDT?dev=1", data);

    }

    private void buy_ticket(String id_2) {
        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject data = new PrimaryJsonObject(context);
        data.addProperty("id", id_2);
        connectServer.transfer_data_server(context, this, 2, "webservice/train/BuyTicketDT?dev=1", data);
    }

    /**
     * Maps the ticket's buy_status, status and paymentStatus to a page change or a dialog; status
     * and paymentStatus arrive as strings and are parsed as integers.
     */
    private void callback_get_status(StatusResponse result) {
        Ticket status = result.ticket;
        if (status.buy_status == 1) {
            int paymentstatus = Integer.parseInt(status.status);
            int paymentStatus2 = Integer.parseInt(status.paymentStatus);
            // Paid with status 3: stores the new wallet and credit values, refreshes the login
            // view, shows a success dialog and moves to page 7 with the result.
            if (paymentStatus2 == 1 && paymentstatus == 3) {
                UserInformation.UpdateUserPrice(context, Long.valueOf(result.wallet), Long.valueOf(result.etebar));
                this_main_view.checkUserLogin();
                ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 3) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                showCustomDialog.setTitle("تبریک").setMessage(getString(R.string.str25)).setDialogToast(5000).show();
                this_view.setDataPayment(result);
                this_view.onPageChanged(7);
            } else if (paymentStatus2 == 1 && paymentstatus == 2) {
                this_view.setDataPayment(result);
                this_view.onPageChanged(6);
            } else if (paymentStatus2 == 0 && paymentstatus == 2) {
                btn1.setText(PAYMENT_TITLE);
                // registerdate is in seconds; e.g. 1000000 becomes 1000000000 ms, plus 600000
                // gives a deadline of 1000600000 ms.
                Date d = new Date((Long.parseLong(result.ticket.registerdate) * 1000) + _10_MINUTE);

                // After the deadline the user is warned and sent back to page 1; before it, the
                // button is re-enabled with a different warning.
                if (new Date().after(d)) {
                    ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    };
                    showCustomDialog.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22)).setDialogToast(5000).show();
                    go_to_first();
                } else {
                    btn1.setEnabled(true);
                    ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    };
                    showCustomDialog.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str21)).setDialogToast(5000).show();
                }
            } else if (paymentstatus == 30) {
                ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                showCustomDialog.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str20)).setDialogShow().show();
            }
        } else {
            // When buy_status is not 1, the server's message is shown with only a restart button,
            // whose done callback goes to page 0.
            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                    TrainPaymentFragment.this_view.onPageChanged(0);
                }

                @Override
                public void cancel() {

                }
            };
            showCustomDialog.setMessage(status.buy_status_msg).setBtnDoneTitle("شروع مجدد").showBtnCancel(false).showClose(false).show();
        }
    }
}
