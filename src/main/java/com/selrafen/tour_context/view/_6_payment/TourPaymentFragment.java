/*
 * Runs the payment step for a tour reservation, paying either from the user's in-app credit or
 * through a bank page opened in a browser. setData loads a reservation: it shows the total,
 * records the start time and lists the banks plus a credit entry. The button then checks the
 * current selection. It either buys the ticket with credit or opens the bank URL. Both paths end
 * in a status request whose reply, in callback_get_status, moves the flow to a result page,
 * re-offers payment, or sends the user back to the first page.
 */
package com.selrafen.tour_context.view._6_payment;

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
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TourPaymentFragment extends Fragment implements MainPresenterInterface.BankList, RetrofitConnectToServer {

    /**
     * Static, so every instance shares these two callbacks. They are set only by newInstance, so
     * the most recent call decides which views all instances report to.
     */
    static TourInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    TextView text1;
    RecyclerView recycler_view;
    Button btn1;
    Context context;


    BankListAdapter list_adapter = new BankListAdapter();

    /**
     * Holds the id of the chosen list entry. 0 means nothing is chosen, -100 means the credit
     * entry, and a positive value is a bank id. The button's click handler branches on these
     * ranges.
     */
    int select_payment = 0;
    String select_payment_name = "";
    /**
     * Reservation id taken from setData. It is sent in the buy request and placed in the bank URL.
     */
    String id_2 = "";
    RegisterResponseData payment_data;
    /**
     * Ten minutes, 600,000 ms. It is compared with millisecond differences in isExpired and
     * added to registerdate after that is converted to milliseconds.
     */
    int _10_MINUTE = 10 * 60 * 1000;// milliseconds
    /**
     * Set in setData and read by isExpired, so setData must run before return_callback_payment.
     */
    private Date startDate;
    private int tryCount = 0;
    private Integer totalPrice = 0;
    private String TRY_AGAIN_TITLE;
    private String PAYMENT_TITLE;

    List<Bank> bank_list = new ArrayList<>();

    public static TourPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment this_main, TourInterface.MainPageFragment this_v) {
        this_view = this_v;
        this_main_view = this_main;
        return new TourPaymentFragment();
    }

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        text1 = view.findViewById(R.id.text1);
        btn1 = view.findViewById(R.id.btn1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tour_payment, container, false);
        context = getContext();

        find_view(v);

        TRY_AGAIN_TITLE = getString(R.string.try_again);
        PAYMENT_TITLE = getString(R.string.payment);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // The click handler reads payment_data, so setData must have run before the first click.
        btn1.setOnClickListener(view -> {
            // Reservations whose package has online_reserve other than 1 cannot be paid here,
            // whatever is selected.
            if (payment_data.params.listdid.packages.online_reserve != 1)
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str73))
                        .setDialogToast(5000)
                        .show();
            else if (select_payment == 0) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str27))
                        .setDialogToast(5000)
                        .show();
            } else if (select_payment == -100) {
                // Credit payment goes ahead only when stored credit covers the total. For example,
                // credit 40,000 and total 50,000 shows the str28 warning and sends no request.
                if (UserInformation.getCredit(context) < totalPrice) {
                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }.setTitle(getString(R.string.warning))
                            .setMessage(getString(R.string.str28))
                            .setDialogToast(5000)
                            .show();
                } else {
                    buy_ticket(id_2);
                    if (btn1.getText().toString().contains(TRY_AGAIN_TITLE))
                        tryCount++;
                }
            } else if (select_payment > 0) {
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
                }.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str27))
                        .setDialogToast(5000)
                        .show();
            }
        });

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /*
     * ==========================================================================================
     *  set interface
     * ==========================================================================================
     * */
    ///response of reserve
    public void setData(RegisterResponseData registrData) {
        // Clears any earlier selection so a new reservation starts unselected. The adapter is also
        // given -1 as the selected id below.
        select_payment = 0;
        payment_data = registrData;
        text1.setText(PublicFunction.formatPrice(registrData.totalPrice));

        startDate = new Date();
        id_2 = registrData.id;
        totalPrice = registrData.totalPrice;
        // The bank list is built anew for each reservation, so the credit entry shows the current
        // credit. It is added only for a user whose token is longer than one character.
        bank_list = new ArrayList<>(registrData.bank);
        // The extra entry uses id -100, which the button handler treats as a credit payment. Its
        // label is built from the credit at the moment setData runs.
        if (UserInformation.getUser(context).token.length() > 1) {
            Bank b = new Bank();
            b.id = -100;
            b.name = "";
            b.nameP = getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(context)) + " " + getString(R.string.rial);
            b.link = "";
            bank_list.add(b);
        }
        list_adapter.setDataList(this, context, bank_list, -1);
    }


    /*
     * ==========================================================================================
     *  bank interface
     * ==========================================================================================
     * */
    @Override
    public void selectedBank(Bank bank) {
        // The adapter is rebuilt with the chosen id so the list can mark that entry.
        select_payment = bank.id;
        select_payment_name = bank.name;
        list_adapter.setDataList(this, context, bank_list, bank.id);
    }

    /*
     * ==========================================================================================
     *   bank callback
     * ==========================================================================================
     * */

    private void gotoBank() {
        // Opens the payment page in an external app with ACTION_VIEW. The path carries the bank's
        // name and the reservation id. Request code 101 ties the return to onActivityResult.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://booking.example/tour/payment/" + select_payment_name + "/" + id_2 + "/APP?dev=1"));
        startActivityForResult(i, 101);
        btn1.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the browser launch uses 101. Its return re-enables the button, which gotoBank
        // disabled.
        if (requestCode == 101) {
            btn1.setEnabled(true);
        }
    }

    /*
     * ==========================================================================================
     *   server call back
     * ==========================================================================================
     * */

    @Override
    public void OnErrorResponse(int requestType, String message) {
        // The button is re-enabled before the switch, so it comes back even for request types
        // other than 1 and 2. Type 1 is the status request and type 2 is the buy request.
        btn1.setEnabled(true);
        switch (requestType) {
            case 1:
                this_main_view.showProgressBar(false);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage(message)
                        .setDialogToast(5000)
                        .show();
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
                }.setTitle(getString(R.string.warning))
                        .setMessage(message)
                        .setDialogToast(5000)
                        .show();
                break;

        }
    }

    ///[BuyRequest,CheckPaymentStatus]
    @Override
    public void OnSuccessResponse(int requestType, JsonObject response) {

        // The whole handling sits in one try block. A malformed reply, a missing field, or a
        // non-numeric status inside callback_get_status ends in the catch. There it is shown as an
        // error of the same request type.
        try {

            btn1.setEnabled(true);
            Gson gson = new Gson();
            switch (requestType) {

                case 1:
                    this_main_view.showProgressBar(false);
                    // Status replies use code 1 for success. Any other code shows the server's
                    // msg.
                    MyResponse<StatusResponse> data_1 = gson.fromJson(response.toString(), new TypeToken<MyResponse<StatusResponse>>() {
                    }.getType());
                    if (data_1.code == 1) {
                        StatusResponse statusResponse = data_1.data;
                        callback_get_status(statusResponse);

                    } else {
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }.setTitle(getString(R.string.warning))
                                .setMessage(data_1.msg)
                                .setDialogToast(5000)
                                .show();
                    }
                    break;
                case 2:
                    this_main_view.showProgressBar(false);
                    MyResponse<PaymentData> data_2 = gson.fromJson(response.toString(), new TypeToken<MyResponse<PaymentData>>() {
                    }.getType());
                    // The buy request counts both code 1 and code 2 as accepted. Either one leads
                    // to a status request using the id from the reply, not id_2.
                    if (data_2.code == 1 || data_2.code == 2) {
                        PaymentData reserveData = data_2.data;
                        get_status(reserveData.id);
                    } else {
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }.setTitle(getString(R.string.warning))
                                .setMessage(data_2.msg)
                                .setDialogToast(5000)
                                .show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reuses the error path so the progress bar is hidden, the button is re-enabled and
            // str26 is shown.
            OnErrorResponse(requestType, getString(R.string.str26));
        }
    }


    /**
     * Handles the return from the bank. The button is re-enabled first. The status is requested
     * only while the reservation is still within ten minutes of setData; otherwise the user is
     * sent to the first page.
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
            }.setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.str22))
                    .setDialogToast(5000)
                    .show();
            go_to_first();
        } else {
            get_status(id);
        }
    }

    public void go_to_first() {
        // Page numbers are given to TourInterface.MainPageFragment. This code uses 1 for the start
        // and 7 and 8 for the result pages.
        this_view.onPageChanged(1);
    }

    /**
     * Expired means strictly more than ten minutes have passed since startDate. For example,
     * 600,000 ms after the start is not expired, and 600,001 ms is.
     */
    private boolean isExpired() {

        Date newDate = Calendar.getInstance().getTime();

        return (newDate.getTime() - startDate.getTime() > _10_MINUTE);
    }

    /**
     * Disables the button and shows progress until OnSuccessResponse or OnErrorResponse answers
     * for request type 1.
     */
    private void get_status(String id) {
        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);
        ConnectServer connect_to_server = new ConnectServer();
        PrimaryJsonObject inputs = new PrimaryJsonObject(context);
        inputs.addProperty("id", id);
        connect_to_server.transfer_data_server(context, this, 1, "webservice/tour/GetStatusTU?dev=1", inputs);
    }

    /**
     * Sends the reservation id as request type 2. Its success reply chains into get_status.
     */
    private void buy_ticket(String id) {
        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);
        ConnectServer connect_to_server = new ConnectServer();
        PrimaryJsonObject inputs = new PrimaryJsonObject(context);
        inputs.addProperty("id", id);
        connect_to_server.transfer_data_server(context, this, 2, "webservice/tour/BuyTicketTU?dev=1", inputs);
    }

    /**
     * Both status fields arrive as strings and are parsed with Integer.parseInt. A non-numeric
     * value throws, and OnSuccessResponse catches it.
     */
    private void callback_get_status(StatusResponse response) {

        Ticket tab = response.ticket;
        int status = Integer.parseInt(tab.status);
        int paymentStatus = Integer.parseInt(tab.paymentStatus);
        // Paid tickets with status 2 or 3 count as success. The stored wallet and credit amounts
        // are updated from the reply, and the main view re-checks the login.
        if (paymentStatus == 1 && (status == 3 || status == 2)) {
            UserInformation.UpdateUserPrice(context, Long.valueOf(response.wallet.intValue()), Long.valueOf(response.etebar.intValue()));
            this_main_view.checkUserLogin();
            new ShowCustomDialog(context, 3) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle("تبریک")
                    .setMessage(getString(R.string.str25))
                    .setDialogShow()
                    .show();
            this_view.setDataPayment(response);
            // Status 3 with reserve type 1 goes to page 8, and reserve type 0 goes to page 7 for
            // any successful status. Status 2 with reserve type 1, or any other reserve type,
            // stays on this page.
            if (status == 3 && payment_data.params.listdid.packages.online_reserve_type == 1)
                this_view.onPageChanged(8);
            else if (payment_data.params.listdid.packages.online_reserve_type == 0)
                this_view.onPageChanged(7);
        } else if (paymentStatus == 0 && status == 2) {
            btn1.setText(PAYMENT_TITLE);
            // registerdate is in seconds, so it is scaled to milliseconds before ten minutes are
            // added. For example, 1,000 seconds becomes 1,000,000 ms plus 600,000, a deadline of
            // 1,600,000 ms.
            Date d = new Date(Long.parseLong(response.ticket.registerdate) * 1000 + _10_MINUTE);

            // The deadline here comes from the server's registration time, not from startDate. The
            // two checks can therefore disagree near the ten-minute mark.
            if (new Date().after(d)) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str22))
                        .setDialogToast(5000)
                        .show();
                go_to_first();
            } else {
                // Only this branch re-enables the button after a status reply. The expired branch
                // leaves the page instead.
                btn1.setEnabled(true);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str21))
                        .setDialogToast(5000)
                        .show();
            }
        }else if(status==30){
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.str20))
                    .setDialogShow()
                    .show();
        }

    }

}
