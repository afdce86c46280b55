/*
 * Lets the user pay for an order through an external bank page or from wallet credit, then asks
 * the server for the ticket's state and moves the host to the next page. setData loads an order
 * and builds the list of payment options. The adapter reports a choice back through selectedBank,
 * and the button click acts on that choice. Server calls go through ConnectServer with this
 * fragment as the callback, using request code 1 for the status query and 2 for the wallet
 * purchase. A successful purchase leads into a status query. Host views live in static fields set
 * by newInstance, so the latest newInstance call decides which host every instance talks to.
 */
package com.selrafen.service_context.view._6_payment;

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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServicePaymentFragment extends Fragment implements MainPresenterInterface.BankList, RetrofitConnectToServer {
    /**
     * Both are read in onCreateView. PAYMENT_TITLE is put back on the button after an unpaid
     * status reply, and TRY_AGAIN_TITLE is matched against the button text before a retry is
     * counted.
     */
    private String PAYMENT_TITLE, TRY_AGAIN_TITLE;
    Context context;
    RecyclerView recycler_view;
    TextView text1;
    Button btn1;
    /**
     * Created with the fragment, so setData and selectedBank push lists into the same adapter that
     * onCreateView gave to the RecyclerView.
     */
    BankListAdapter list_adapter = new BankListAdapter();
    /**
     * The chosen option's id. 0 means nothing is chosen yet and setData sets it back to 0. -100 is
     * the wallet entry and any positive value is a bank. Any other negative value is handled like
     * no choice.
     */
    int select_payment = 0;
    /**
     * The name of the chosen bank, which becomes a path segment of the gateway address in
     * gotoBank.
     */
    String select_payment_name = "";
    /**
     * Set by setData. The click handler reads its package flags, so setData must run before the
     * button is used.
     */
    RegisterResponseData payment_data;
    /**
     * The order id from setData. buy_ticket sends it as "id", and gotoBank puts it into the
     * gateway address.
     */
    String id_2 = "";
    /**
     * Ten minutes in ms, 1000 * 60 * 10 = 600,000; the window used by both expiry checks.
     */
    int _10_MINUTE = (1000 * 60) * 10;
    /**
     * The time setData last ran. isExpired measures the ten-minute window from here.
     */
    private Date startDate;


    /**
     * Static, so every instance shares these and each newInstance call replaces them.
     */
    static ServiceInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;


    /**
     * Raised only when a wallet purchase starts while the button shows the retry title.
     */
    private int tryCount = 0;
    /**
     * A boxed Integer, unboxed when it is compared against the wallet credit.
     */
    private Integer totalPrice = 0;

    List<Bank> bank_list = new ArrayList<>();


    public ServicePaymentFragment() {
    }


    /**
     * Keeps the hosts in static fields instead of fragment arguments, so the new fragment itself
     * carries nothing.
     */
    public static ServicePaymentFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, ServiceInterface.MainPageFragment view) {
        this_view = view;
        this_main_view = main_view;
        ServicePaymentFragment fragment = new ServicePaymentFragment();
        return fragment;
    }

    /**
     * Must run after inflation and before anything uses recycler_view, text1 or btn1.
     */
    public void find_view(View rootView) {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        text1 = rootView.findViewById(R.id.text1);
        btn1 = rootView.findViewById(R.id.btn1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_service_payment, container, false);
        // Every later dialog, request and adapter call uses this context.
        context = getContext();

        find_view(rootView);

        TRY_AGAIN_TITLE = getString(R.string.try_again);
        PAYMENT_TITLE = getString(R.string.payment);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // online_reserve must equal 1 before any payment path is allowed. After that,
        // select_payment decides between a wallet purchase, a bank redirect or a warning.
        btn1.setOnClickListener(view -> {

            if (payment_data.params.listdid.packages.online_reserve != 1) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str73))
                        .setDialogToast(5000).show();
            } else {

                // 0 is the value setData resets to, so this warns when no option has been picked.
                if (select_payment == 0) {


                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {
                        }

                        @Override
                        public void cancel() {
                        }
                    }
                            .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27))
                            .setDialogToast(5000).show();

                } else if (select_payment == -100) {


                    // The credit must cover the whole price. For example, a credit of 40,000 with
                    // totalPrice 50,000 shows the warning and sends no request.
                    if (UserInformation.getCredit(context) < totalPrice) {
                        new ShowCustomDialog(context, 2) {
                            @Override
                            public void done() {
                            }

                            @Override
                            public void cancel() {
                            }
                        }
                                .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str28))
                                .setDialogToast(5000).show();
                    } else {

                        // The reply comes back under request code 2, which OnSuccessResponse turns
                        // into a status query.
                        buy_ticket(id_2);

                        if (btn1.getText().toString().contains(TRY_AGAIN_TITLE)) {
                            tryCount++;
                        }

                    }

                } else if (select_payment > 0) {
                    // A positive id is a real bank, so the user leaves the app for the gateway
                    // page. The button stays disabled until onActivityResult sees request 101.
                    gotoBank();
                    btn1.setEnabled(false);
                } else {
                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {
                        }

                        @Override
                        public void cancel() {
                        }
                    }
                            .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27))
                            .setDialogToast(5000).show();
                }
            }

        });

        return rootView;


    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resets the choice to 0 so a previous order's selection never carries over, and restarts the
     * expiry window from now.
     */
    public void setData(RegisterResponseData data) {
        select_payment = 0;
        payment_data = data;
        text1.setText(PublicFunction.formatPrice(data.totalPrice));
        startDate = new Date();

        id_2 = data.id;

        totalPrice = data.totalPrice;


        // The bank list is built anew for each order (a copy of the reply's), so the wallet entry
        // shows the current credit.
        bank_list = new ArrayList<>();
        if (bank_list.size() == 0) {
            bank_list = new ArrayList<>(data.bank);

            // logged-in users may also pay from their wallet credit (pseudo bank id -100)
            if (UserInformation.getUser(context).token.length() > 1) {
                Bank bank = new Bank();
                bank.id = -100;
                bank.name = "";
                bank.nameP = getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(context)) + " " + getString(R.string.rial);
                bank.link = "";
                bank_list.add(bank);
            }

        }


        // Passing -1 as the selected id marks no row, which matches select_payment being 0.
        list_adapter.setDataList(this, context, bank_list, -1);

    }

    /**
     * The adapter calls this when a row is tapped. Redrawing with that id marks the tapped row as
     * selected.
     */
    @Override
    public void selectedBank(Bank object) {
        select_payment = object.id;
        select_payment_name = object.name;
        list_adapter.setDataList(this, context, bank_list, object.id);
    }

    /**
     * Opens the gateway address with ACTION_VIEW under request code 101, the code onActivityResult
     * waits for.
     */
    private void gotoBank() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://travel-portal.example/service/payment/" + select_payment_name + "/" + id_2 + "/APP?dev=1"));
        startActivityForResult(intent, 101);
        btn1.setEnabled(false);
    }

    /**
     * Only request 101 re-enables the button. Neither the result code nor the data is checked, so
     * coming back from the gateway by any route unlocks it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            btn1.setEnabled(true);
        }

    }


    /**
     * Both request codes hide the progress bar and show the error text. Any other code only
     * re-enables the button.
     */
    @Override
    public void OnErrorResponse(int requestCode, String err) {
        btn1.setEnabled(true);

        switch (requestCode) {
            case 1:
                this_main_view.showProgressBar(false);

                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(getString(R.string.warning)).setMessage(err)
                        .setDialogToast(5000).show();
                break;
            case 2:
                this_main_view.showProgressBar(false);

                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(getString(R.string.warning)).setMessage(err)
                        .setDialogToast(5000).show();
                break;
        }

    }

    @Override
    public void OnSuccessResponse(int requestCode, JsonObject response) {
        // Any exception thrown while parsing, casting or running callback_get_status ends in
        // OnErrorResponse with a generic message. A non-numeric status string is one example.
        try {
            btn1.setEnabled(true);

            Gson gson = new Gson();

            MyResponse<Object> data_object;
            switch (requestCode) {
                // Reply to get_status. Only code 1 counts as success here. Any other code shows
                // the server's msg.
                case 1:
                    this_main_view.showProgressBar(false);

                    data_object = gson.fromJson(response.toString(), new TypeToken<MyResponse<StatusResponse>>() {
                    }.getType());

                    if (data_object.code == 1) {
                        StatusResponse responseData = (StatusResponse) data_object.data;
                        callback_get_status(responseData);
                    } else {
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {
                            }

                            @Override
                            public void cancel() {
                            }
                        }
                                .setTitle(getString(R.string.warning)).setMessage(data_object.msg)
                                .setDialogToast(5000).show();

                    }

                    break;
                case 2:
                    this_main_view.showProgressBar(false);
                    data_object = gson.fromJson(response.toString(), new TypeToken<MyResponse<PaymentData>>() {
                    }.getType());

                    // Purchase reply codes 1 and 2 both lead to a status query for the returned
                    // payment id. The page therefore moves on only through callback_get_status.
                    if (data_object.code == 1 || data_object.code == 2) {
                        PaymentData paymentData = (PaymentData) data_object.data;
                        get_status(paymentData.id);
                    } else {
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {
                            }

                            @Override
                            public void cancel() {
                            }
                        }
                                .setTitle(getString(R.string.warning)).setMessage(data_object.msg)
                                .setDialogToast(5000).show();

                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            OnErrorResponse(requestCode, getString(R.string.str26));
        }

    }

    /**
     * If more than ten minutes have passed since setData, the user is warned and sent back to the
     * first page. Otherwise the status of the given id is queried.
     */
    public void return_callback_payment(String id) {
        btn1.setEnabled(true);

        if (isExpired()) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22))
                    .setDialogToast(5000).show();

            go_to_first();
        } else {
            get_status(id);
        }


    }

    public void go_to_first() {
        this_view.onPageChanged(1);
    }

    /**
     * Compares the milliseconds elapsed since startDate strictly against 600,000, so exactly ten
     * minutes does not yet count as expired.
     */
    private boolean isExpired() {
        return (Calendar.getInstance().getTime().getTime() - startDate.getTime()) > _10_MINUTE;
    }


    /**
     * Disables the button and shows the progress bar until the reply arrives. OnSuccessResponse
     * and OnErrorResponse each hide the bar and re-enable the button.
     */
    private void get_status(String id) {

        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);

        ConnectServer server = new ConnectServer();
        PrimaryJsonObject obj = new PrimaryJsonObject(context);
        obj.addProperty("id", id);
        server.transfer_data_server(context, this, 1, "webservice/service/GetStatusService?dev=1", obj);
    }

    private void buy_ticket(String id) {

        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);

        ConnectServer server = new ConnectServer();
        PrimaryJsonObject obj = new PrimaryJsonObject(context);
        obj.addProperty("id", id);
        server.transfer_data_server(context, this, 2, "webservice/service/BuyTicketService?dev=1", obj);
    }


    /**
     * Status values arrive as strings and are parsed to ints. Only the three branches below do
     * anything, and every other combination leaves the page as it is.
     */
    private void callback_get_status(StatusResponse data) {
        Ticket ticket = data.ticket;

        int status = Integer.parseInt(ticket.status);
        int payment_status = Integer.parseInt(ticket.paymentStatus);

        // The ticket is paid and in status 2 or 3. The stored wallet and credit amounts are
        // updated, the host rechecks the login, a success dialog appears and the host receives the
        // status data.
        if (payment_status == 1 && (status == 3 || status == 2)) {

            UserInformation.UpdateUserPrice(context, data.wallet.longValue(), data.etebar.longValue());
            this_main_view.checkUserLogin();



            new ShowCustomDialog(context, 3) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle("تبریک").setMessage(getString(R.string.str25)).setDialogShow().show();

            this_view.setDataPayment(data);


            // Status 3 with online_reserve_type 1 goes to page 8, and online_reserve_type 0 goes
            // to page 7 whatever the status is. For example, status 2 with type 1 matches neither
            // branch and no page change happens.
            if (status == 3 && payment_data.params.listdid.packages.online_reserve_type == 1) {
                this_view.onPageChanged(8);
            } else if (payment_data.params.listdid.packages.online_reserve_type == 0) {
                this_view.onPageChanged(7);
            }


        } else if (payment_status == 0 && status == 2) {
            btn1.setText(PAYMENT_TITLE);
            // registerdate is parsed as seconds and scaled to milliseconds before the window is
            // added, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms plus 600,000 ms.
            Date targetDate = new Date(Long.parseLong(data.ticket.registerdate) * 1000L + _10_MINUTE);
            // The order counts as expired once now passes the register time plus ten minutes. A
            // register time of 1,700,000,000 s gives a limit of 1,700,000,600,000 ms, and in that
            // case the user is sent back to the first page.
            if (new Date().after(targetDate)) {

                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22))
                        .setDialogToast(5000).show();

                go_to_first();


            } else {
                // Still inside the window, so the button is enabled again for a new payment
                // attempt.
                btn1.setEnabled(true);

                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str21))
                        .setDialogToast(5000).show();
            }


        } else if (status == 30) {

            // Status 30 uses setDialogShow instead of the 5000 ms toast form, and it changes
            // neither the page nor the button.
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle(getString(R.string.warning)).setMessage(getString(R.string.str20))
                    .setDialogShow().show();
        }

    }

}
