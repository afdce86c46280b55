/*
 * Runs the payment step of a visa application: setData shows the price and fills a bank list,
 * appending a credit entry with id -100 for logged-in users, and the list adapter reports the
 * chosen entry back through selectedBank. The pay button either opens a bank page for a positive
 * bank id or, for the credit entry, posts a purchase request. Request code 2 marks the purchase
 * and code 1 the status query that follows it. Server replies arrive in OnSuccessResponse or
 * OnErrorResponse, and callback_get_status turns the ticket state into a dialog and a page change
 * on the host. The host views are static, so newInstance must run before any callback uses them.
 */
package com.selrafen.visa_context.view._6_payment;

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
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisaPaymentFragment extends Fragment implements MainPresenterInterface.BankList, RetrofitConnectToServer {

    Context context ;

    RecyclerView recycler_view ;

    BankListAdapter list_adapter = new BankListAdapter();

    /**
     * Last application given to setData; the pay button and callback_get_status read its visa
     * package settings from it.
     */
    RegisterResponseData payment_data ;

    TextView text1 ;
    Button btn1 ;
    /**
     * Id of the chosen list entry: 0 means nothing chosen, -100 the account credit entry, positive
     * values a bank; setData resets it to 0.
     */
    int select_payment = 0 ;
    /**
     * Name of the chosen bank, used as a path segment of the payment URL in gotoBank.
     */
    String select_payment_name = "";

    /**
     * Application id taken from setData; it is sent with the purchase request and placed in the
     * bank payment URL.
     */
    String id_2 = "";

    /**
     * Ten minutes in ms, the time to pay; isExpired and the registerdate check compare against
     * this value.
     */
    int _10_MINUTE = 10 * 60 * 1000;
    /**
     * Set in setData; isExpired measures the ten-minute window from this moment, so setData must
     * run before return_callback_payment.
     */
    private Date startDate;
    private int tryCount = 0;

    private String TRY_AGAIN_TITLE;

    private String PAYMENT_TITLE;
    /**
     * Price copied from payment_data in setData and compared with the user's credit when paying
     * from credit.
     */
    private Integer totalPrice = 0;

    /**
     * Static, so every instance shares the host views last passed to newInstance.
     */
    static VisaInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    List<Bank> bank_list = new ArrayList<>();


    /**
     * Stores both host views in the static fields before creating the fragment; the fragment
     * itself carries no arguments.
     */
    public static VisaPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view,VisaInterface.MainPageFragment this_view){

        VisaPaymentFragment.this_view = this_view;
        VisaPaymentFragment.this_main_view = this_main_view;

        return new VisaPaymentFragment();
    }

    public void find_view(View view) {

        recycler_view = view.findViewById(R.id.recycler_view);

        text1 = view.findViewById(R.id.text1);
        btn1 = view.findViewById(R.id.btn1);

    }

    /**
     * Inflates the layout, binds views and caches the two button titles, then wires the pay
     * button. setData writes to text1, so it can only run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_visa_payment, container, false);
        context = getContext();

        find_view(view);

        TRY_AGAIN_TITLE = getString(R.string.try_again);

        PAYMENT_TITLE = getString(R.string.payment);


        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        btn1.setOnClickListener(view1 -> {

            // Packages whose online_reserve is anything but 1 stop here with a warning, before the
            // payment choice is looked at.
            if(payment_data.params.listdid.visa_packages.online_reserve!=1){

                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str73)).setDialogToast(5000).show();

                return;
            }


            if (select_payment == 0) {

                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str27)).setDialogToast(5000).show();

            } else if(select_payment == -100){


                // Credit must cover the whole price; for example credit 50,000 against a price of
                // 80,000 shows the warning, while credit 100,000 goes on to buy.
                if(UserInformation.getCredit(context) < this.totalPrice){

                    new ShowCustomDialog(context, 2) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str28)).setDialogToast(5000).show();

                } else {

                    // Disables the button and posts the purchase as request code 2;
                    // OnSuccessResponse or OnErrorResponse re-enables it.
                    buy_ticket(id_2);

                    if(btn1.getText().toString().contains(TRY_AGAIN_TITLE))
                        tryCount++;
                }
            } else if(select_payment > 0) {

                // Opens the bank page; the button stays disabled until onActivityResult sees
                // request code 101 or a server reply arrives.
                gotoBank();

                btn1.setEnabled(false);

            } else {

                // Reached for any negative id other than -100.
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


        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Resets the choice and records the price, start time and application id for a new
     * application. The adapter gets -1 where selectedBank passes the chosen id.
     */
    public void setData(RegisterResponseData payment_data){

        select_payment = 0 ;

        this.payment_data = payment_data;

        text1.setText(PublicFunction.formatPrice(payment_data.totalPrice.intValue()));

        startDate = new Date();

        id_2 = payment_data.id;


        totalPrice = payment_data.totalPrice;

        // The list is built anew for each application, so the credit line shows the current credit.
        {
            // Copies the server's bank list so appending the credit entry does not change
            // payment_data.bank.
            bank_list = new ArrayList<>(payment_data.bank);

            // logged-in users can also pay from their account credit
            if(UserInformation.getUser(context).token.length() > 1){

                Bank bank = new Bank();
                // -100 is the marker the pay button checks to pay from credit instead of going to
                // a bank.
                bank.id = -100;
                bank.name = "";
                bank.nameP = getString(R.string.credit) + ":" + PublicFunction.formatPrice(UserInformation.getCredit(context)) + " " + getString(R.string.rial);
                bank.link= "";

                bank_list.add(bank);
            }



        }

        list_adapter.setDataList(this,context,bank_list,-1);

    }

    @Override
    public void selectedBank(Bank bank) {

        select_payment = bank.id;
        select_payment_name = bank.name;
        // Rebuilds the adapter data with the chosen id; the list itself is unchanged.
        list_adapter.setDataList(this,context,bank_list,bank.id);

    }

    /**
     * Builds the payment URL from the chosen bank name and the application id and hands it to an
     * app that can view it.
     */
    private void gotoBank() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(
                Uri.parse("https://travel-agency.example/visa/payment/"+select_payment_name+"/"+id_2+"/APP?dev=1"));

        // Request code 101 is the one onActivityResult looks for to re-enable the button.
        startActivityForResult(intent, 101);
        btn1.setEnabled(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            btn1.setEnabled(true);
        }
    }

    /**
     * Re-enables the button for every request code; for codes 1 and 2 it also hides the progress
     * bar and shows the error text it was given.
     */
    @Override
    public void OnErrorResponse(int requestCode, String errorMessage) {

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
                }.setTitle(getString(R.string.warning)).setMessage(errorMessage).setDialogToast(5000).show();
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
                }.setTitle(getString(R.string.warning)).setMessage(errorMessage).setDialogToast(5000).show();
                break;
        }
    }

    /**
     * Parses the reply with the payload type that matches the request code. Any exception, such as
     * a failed parse or cast, falls to the catch and is reported through OnErrorResponse with a
     * generic message.
     */
    @Override
    public void OnSuccessResponse(int requestCode, JsonObject response) {

        try {

            btn1.setEnabled(true);

            Gson gson = new Gson();
            MyResponse myResponse;

            switch (requestCode) {
                case 1:
                    this_main_view.showProgressBar(false);
                    myResponse = gson.fromJson(response.toString(), new TypeToken<MyResponse<StatusResponse>>() {
                    }.getType());
                    if (myResponse.code == 1) {
                        callback_get_status((StatusResponse)myResponse.data);
                    } else {
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }.setTitle(getString(R.string.warning)).setMessage(myResponse.msg).setDialogToast(5000).show();

                    }
                    break;

                case 2:
                    this_main_view.showProgressBar(false);
                    myResponse = gson.fromJson(response.toString(), new TypeToken<MyResponse<PaymentData>>() {
                    }.getType());
                    // Purchase codes 1 and 2 both count as accepted; the id from the reply, not
                    // id_2, is used for the status query.
                    if (myResponse.code == 1 || myResponse.code == 2) {
                        get_status(((PaymentData) myResponse.data).id);
                    } else {
                        new ShowCustomDialog(context, 1) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }.setTitle(getString(R.string.warning)).setMessage(myResponse.msg).setDialogToast(5000).show();
                    }
                    break;

            }

        }catch (Exception e){
            e.printStackTrace();
            OnErrorResponse(requestCode,getString(R.string.str26));
        }
    }


    /**
     * Re-enables the button, then either ends the flow when the ten-minute window from setData has
     * passed or asks the server for the status of the given id.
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
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str22)).setDialogToast(5000).show();

            // Returns the host to page 1 after the expiry warning.
            go_to_first();

        }else {

            get_status(id);


        }
    }

    public void go_to_first() {

        this_view.onPageChanged(1);

    }

    /**
     * True once more than ten minutes have passed since setData; for example 601,000 ms after
     * startDate is over 600,000, so it is expired, while exactly 600,000 ms is not yet.
     */
    private boolean isExpired() {

        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        long differenceMill = currentDate.getTime() - startDate.getTime();

        return differenceMill > _10_MINUTE;
    }

    /**
     * Disables the button and shows the progress bar, then posts the id as request code 1; the
     * reply reaches callback_get_status through OnSuccessResponse.
     */
    private void get_status(String _id) {

        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);
        ConnectServer connectToServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", _id);

        connectToServer.transfer_data_server(context, this, 1, "webservice/visa/GetStatusVisa?dev=1", jsonObject);

    }

    /**
     * Same request shape as get_status, but with request code 2 so OnSuccessResponse parses a
     * PaymentData reply.
     */
    private void buy_ticket(String _id) {

        btn1.setEnabled(false);
        this_main_view.showProgressBar(true);
        ConnectServer connectToServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", _id);

        connectToServer.transfer_data_server(context, this, 2, "webservice/visa/BuyTicketVisa?dev=1", jsonObject);

    }

    /**
     * Maps the ticket's status and paymentStatus, both sent as strings, to an outcome. A
     * non-numeric value throws in parseInt, which the catch in OnSuccessResponse turns into the
     * generic error dialog. Combinations that match no branch leave the screen as it is.
     */
    private void callback_get_status(StatusResponse _status) {

        Ticket ticket = _status.ticket;
        int status = Integer.parseInt(ticket.status);
        int payment_status = Integer.parseInt(ticket.paymentStatus);


        // Paid with status 2 or 3: the wallet and etebar values from the reply are stored, the
        // host refreshes the login state, and the status is handed to the host before the page
        // change.
        if (payment_status == 1 && (status == 3 || status == 2)) {


            UserInformation.UpdateUserPrice(context, (long) _status.wallet,(long) _status.etebar);
            this_main_view.checkUserLogin();
            new ShowCustomDialog(context, 3) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle("تبریک").setMessage(getString(R.string.str25)).setDialogShow().show();


            this_view.setDataPayment(_status);

            // Status 3 with reserve type 1 goes to page 8 and any status with reserve type 0 goes
            // to page 7; status 2 with type 1, or any other type, stays on this page.
            if (status == 3 && payment_data.params.listdid.visa_packages.online_reserve_type == 1) {
                this_view.onPageChanged(8);

            } else if (payment_data.params.listdid.visa_packages.online_reserve_type == 0) {
                this_view.onPageChanged(7);
            }


        }
        else if (payment_status == 0 && (status == 2)) {

            // Unpaid with status 2: the button goes back to the payment title so the user can pay
            // again, unless the window since registration has closed.
            btn1.setText(PAYMENT_TITLE);


            // registerdate is read as seconds, so it is scaled by 1000 and the same ten-minute
            // window is added. For example, 1,700,000,000 becomes 1,700,000,000,000 + 600,000 ms.
            Date start_date = new Date(Long.parseLong(_status.ticket.registerdate) * 1000 + _10_MINUTE );
            Date date = new Date();

            // Past the window: warn and go back to page 1; otherwise the button is re-enabled so
            // the user can retry.
            if(date.after(start_date)) {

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

                btn1.setEnabled(true);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {


                    }

                    @Override
                    public void cancel() {


                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str21)).setDialogToast(5000).show();
            }


        }
        else if (status == 30 ) {
            // Status 30 can only be reached here, since the earlier branches need status 2 or 3;
            // it shows a warning and leaves the page unchanged.
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str20)).setDialogShow().show();

        }



    }




}
