/*
 * Hosts the app's main screen: a drawer, a header and a collapsible footer around one frame that
 * shows one page fragment at a time, chosen by an integer page code. changeFragment is the hub
 * that everything routes through: drawer entries, footer icons, the launching intent's "type"
 * extra, the bottom menu's result and fragments calling back through
 * MainPresenterInterface.MainMenuFragment. It records the chosen code in selected_page.
 * onBackPressed and onNewIntent read selected_page to pass back presses and payment return links
 * to the matching cached fragment field, so changeFragment must have filled that field first. The
 * stored LANGUAGE preference is reapplied on create, start, restart and resume, and checkUserLogin
 * redraws the drawer's user block from UserInformation.
 */
package com.selrafen.tourgardan.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selrafen.bus_context.view.BusMainPageFragment;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.banner.BannerOption;
import com.selrafen.common_context.models.user.User;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.domestic_flight_context.view.DomesticFlightMainPageFragment;
import com.selrafen.hotel_context.view.HotelMainPageFragment;
import com.selrafen.international_flight_context.view.InternationalFlightMainPageFragment;
import com.selrafen.payment_context.view.PaymentMainPageFragment;
import com.selrafen.request_tour_context.view.RequestTourMainPageFragment;
import com.selrafen.service_context.view.ServiceMainPageFragment;
import com.selrafen.tour_context.view.TourMainPageFragment;
import com.selrafen.tourgardan.services.analytics.AnalyticsAction;
import com.selrafen.tourgardan.view.about_us.AboutUsFragment;
import com.selrafen.tourgardan.view.bottom_menu.BottomMenuActivity;
import com.selrafen.tourgardan.view.contact_us.ContactUsFragment;
import com.selrafen.tourgardan.view.main_menu.MainMenuFragment;
import com.selrafen.tourgardan.view.order_history.OrderHistoryFragment;
import com.selrafen.tourgardan.view.setting.SettingFragment;
import com.selrafen.train_context.view.TrainMainPageFragment;
import com.selrafen.user_context.view.forgot_pass.ForgotPasswordFragment;
import com.selrafen.user_context.view.login.LoginFragment;
import com.selrafen.user_context.view.register.RegisterFragment;
import com.selrafen.visa_context.view.VisaMainPageFragment;
import com.tourgardan.android.R;

/**
 * Implements the presenter's view contract, so fragments built with MainActivity.this can call
 * back into changeFragment, showProgressBar, showheader, checkUserLogin and the other overrides
 * below.
 */
public class MainActivity extends AppCompatActivity implements MainPresenterInterface.MainMenuFragment
{
    /**
     * Both fields point at this activity; they are handy inside the anonymous ShowCustomDialog
     * subclasses, where a bare this means the dialog object rather than the activity.
     */
    Context context = this;
    Activity activity = this;

    /**
     * Created in onCreate only after the views are bound; its one call in this class is
     * setBaseSetting.
     */
    MainPresenter presenter;

    FrameLayout main_frame_layout;
    ImageView main_icon, menu_icon, factor_icon, toggle_footer_icon, bottom_icon1,bottom_icon4;
    ProgressBar main_progress_bar;
    RelativeLayout footer_layer,basket_icon;

    /**
     * show_footer mirrors whether the footer is on screen and is flipped by toggle_footer.
     * allow_change_fragment gates every page switch. back_press_type is set per page in
     * changeFragment. While init_fragment is true, changeFragment builds a new fragment on every
     * visit instead of reusing the cached field.
     */
    boolean show_footer = true,allow_change_fragment=true,back_press_type=false,init_fragment=true;
    /**
     * Page code of the fragment on screen, with 0 standing for the main menu, which is requested
     * as page 13. Back handling and payment links switch on this value. It changes only after the
     * matching fragment field has been assigned.
     */
    int selected_page = 0;
    RelativeLayout toggle_footer;
    DrawerLayout drawer;
    TextView user_name, user_phone, user_mojoodi, user_etebar, header_title;
    LinearLayout option_login, option_order_history, option_ticket_tracking, option_weblog,
            option_contact_us, option_about_us, option_logout, option_setting,
            option_online_payment,option_request_tour,user_info_layer,white_layer;
    ImageView main_image_background;

    /**
     * One cached instance per page. onBackPressed and onNewIntent call these without null checks,
     * which works because selected_page names a page only after changeFragment has set that page's
     * field.
     */
    MainMenuFragment main_fragment;
    BusMainPageFragment bus_fragment;
    TrainMainPageFragment train_fragment;
    HotelMainPageFragment hotel_fragment;
    DomesticFlightMainPageFragment domestic_flight_fragment;
    InternationalFlightMainPageFragment international_flight_fragment;
    TourMainPageFragment tour_fragment;
    LoginFragment login_fragment;
    RegisterFragment register_fragment;
    ForgotPasswordFragment forgot_password_fragment;
    OrderHistoryFragment order_history_fragment;
    AboutUsFragment about_us_fragment;
    ContactUsFragment contact_us_fragment;
    ServiceMainPageFragment service_fragment;
    VisaMainPageFragment visa_fragment;
    PaymentMainPageFragment payment_fragment;
    SettingFragment setting_fragment;
    RequestTourMainPageFragment request_tour_fragment;

    /**
     * Must run before anything touches a view: it inflates activity_main and binds every field
     * that the listeners, checkUserLogin and changeFragment use. Looking up a view before
     * setContentView would give null.
     */
    public void find_view()
    {
        setContentView(R.layout.activity_main);
        main_frame_layout = (FrameLayout) findViewById(R.id.main_frame_layout);
        main_icon = (ImageView) findViewById(R.id.main_icon);
        menu_icon = (ImageView) findViewById(R.id.menu_icon);
        factor_icon = (ImageView) findViewById(R.id.factor_icon);
        main_progress_bar = (ProgressBar) findViewById(R.id.main_progress_bar);
        footer_layer = (RelativeLayout) findViewById(R.id.footer_layer);
        basket_icon = (RelativeLayout) findViewById(R.id.basket_icon);
        toggle_footer_icon = (ImageView) findViewById(R.id.toggle_footer_icon);
        toggle_footer = (RelativeLayout) findViewById(R.id.toggle_footer);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_mojoodi = (TextView) findViewById(R.id.user_mojoodi);
        user_etebar = (TextView) findViewById(R.id.user_etebar);
        user_info_layer = (LinearLayout) findViewById(R.id.user_info_layer);
        option_login = (LinearLayout) findViewById(R.id.option_login);
        option_order_history = (LinearLayout) findViewById(R.id.option_order_history);
        option_ticket_tracking = (LinearLayout) findViewById(R.id.option_ticket_tracking);
        option_weblog = (LinearLayout) findViewById(R.id.option_weblog);
        option_contact_us = (LinearLayout) findViewById(R.id.option_contact_us);
        option_online_payment = (LinearLayout) findViewById(R.id.option_online_payment);
        option_request_tour = (LinearLayout) findViewById(R.id.option_request_tour);
        option_about_us = (LinearLayout) findViewById(R.id.option_about_us);
        option_logout = (LinearLayout) findViewById(R.id.option_logout);
        option_setting = (LinearLayout) findViewById(R.id.option_setting);
        bottom_icon1 = (ImageView) findViewById(R.id.bottom_icon1);
        bottom_icon4 = (ImageView) findViewById(R.id.bottom_icon4);
        main_image_background = (ImageView) findViewById(R.id.main_image_background);
        header_title = (TextView) findViewById(R.id.header_title);
        white_layer = (LinearLayout) findViewById(R.id.white_layer);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplies the stored language each time the activity comes back to the foreground, with
        // "fa" when no LANGUAGE preference exists. onStart and onRestart repeat the same call, so
        // the locale is set whichever of these callbacks runs.
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The saved fragments are not brought back: they get their data only from newInstance or
        // a builder, and this activity shows the main menu again anyway.
        super.onCreate(null);
        // Comes first because refreshAppSetting, checkUserLogin and the listener setup below all
        // use the views it binds.
        find_view();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
        // The presenter gets this activity as its view callback, plus the context.
        presenter = new MainPresenter(this, context);
        presenter.setBaseSetting();
        // selected_page is still 0 at this point, so this places the main menu before any page
        // named by the intent. It also shows or hides the payment and request tour drawer entries.
        refreshAppSetting();
        // A launching intent may name a start page in its "type" extra; 0, the default when the
        // extra is absent, keeps the main menu. Example: type 3 replaces the just-placed main menu
        // with the hotel page and hides the footer.
        if (getIntent().getIntExtra("type", 0) != 0)
        {
            changeFragment(getIntent().getIntExtra("type", 0), null);
            // An optional "message" extra is shown in a dialog whose done and cancel callbacks are
            // both empty.
            if (!PublicFunction.isNullOrEmpty(getIntent().getStringExtra("message")))
            {
                new ShowCustomDialog(context,3)
                {
                    @Override
                    public void done()
                    {

                    }

                    @Override
                    public void cancel()
                    {

                    }
                }.setTitle("").setMessage(getIntent().getStringExtra("message")).setDialogShow().show();
            }
        }
        // factor_icon works as an in-app back button and goes through the same drawer-first back
        // logic as the system key.
        factor_icon.setOnClickListener(view ->
        {
            onBackPressed();
        });
        menu_icon.setOnClickListener(view ->
        {
            if (drawer.isDrawerOpen(Gravity.START))
            {
                drawer.closeDrawer(Gravity.START);
            }
            else
            {
                drawer.openDrawer(Gravity.START);
            }
        });
        toggle_footer.setOnClickListener(view ->
        {
            toggle_footer();
        });
        // Opens the bottom menu for a result under request code 109; onActivityResult turns its
        // "selected" extra into a page switch.
        basket_icon.setOnClickListener(view ->
        {
            startActivityForResult(new Intent(context, BottomMenuActivity.class),
                    109);
        });
        // Drawer listeners are wired before checkUserLogin decides which of the login, order
        // history and logout entries are visible.
        setMainMenu();
        checkUserLogin();
        // Home icon: page 13 is the main menu, which brings selected_page back to 0.
        bottom_icon1.setOnClickListener(view ->
        {
            changeFragment(13, null);
        });
        // Dials the number stored under TELL, with an empty default when none is stored.
        bottom_icon4.setOnClickListener(view ->
        {
            PublicFunction.Call_Dial(context,
                    MySharedPreferences.get(context,"TELL",""),0);
        });
    }

    /**
     * Wires every drawer entry. Each entry closes the drawer and then switches page through
     * changeFragment, so the access check and header updates apply the same way to every entry.
     */
    private void setMainMenu()
    {
        option_order_history.setOnClickListener(view ->
        {
            // A non-empty stored token counts as logged in, the same test checkUserLogin uses.
            // Logged-in users go straight to page 8. Others get a dialog whose done button leads
            // to login (page 7) and whose cancel button leads to registration (page 11).
            if (UserInformation.getUser(context).token.length() > 0)
            {
                drawer.closeDrawer(Gravity.START);
                changeFragment(8, null);
            }
            else
            {
                new ShowCustomDialog(context,1)
                {
                    @Override
                    public void done()
                    {
                        drawer.closeDrawer(Gravity.START);
                        changeFragment(7, null);
                    }

                    @Override
                    public void cancel()
                    {
                        drawer.closeDrawer(Gravity.START);
                        changeFragment(11, null);
                    }
                }.setTitle(getString(R.string.warning))
                        .setBtnDoneTitle(getString(R.string.str43))
                        .setBtnCancelTitle(getString(R.string.membership))
                        .setMessage(getString(R.string.str78))
                        .show();
            }
        });
        option_login.setOnClickListener(view ->
        {
            drawer.closeDrawer(Gravity.START);
            changeFragment(7, null);
        });
        option_contact_us.setOnClickListener(view ->
        {
            drawer.closeDrawer(Gravity.START);
            changeFragment(10, null);
        });
        option_about_us.setOnClickListener(view ->
        {
            drawer.closeDrawer(Gravity.START);
            changeFragment(9, null);
        });
        option_setting.setOnClickListener(view ->
        {
            drawer.closeDrawer(Gravity.START);
            changeFragment(18, null);
        });
        option_online_payment.setOnClickListener(view ->
        {
            drawer.closeDrawer(Gravity.START);
            changeFragment(16, null);
        });
        option_request_tour.setOnClickListener(view ->
        {
            drawer.closeDrawer(Gravity.START);
            changeFragment(17, null);
        });
        // Logout asks for confirmation. On done it clears the stored user and calls
        // checkUserLogin, so the drawer switches to the logged-out layout at once.
        option_logout.setOnClickListener(view ->
        {
            drawer.closeDrawer(Gravity.START);
            new ShowCustomDialog(context,3)
            {
                @Override
                public void done()
                {
                    UserInformation.clearUserInfo(MainActivity.this.context);
                    checkUserLogin();
                }

                @Override
                public void cancel()
                {

                }
            }.setTitle(getString(R.string.sign_out_of_account)).setMessage(getString(R.string.are_you_sure)).show();
        });
    }

    /**
     * Flips show_footer and slides the footer and its toggle handle up or down. The arrow icon
     * sits at 0 degrees when the footer is shown and 180 degrees when it is hidden.
     */
    private void toggle_footer()
    {
        show_footer = !show_footer;
        if (show_footer)
        {
            toggle_footer_icon.setRotation(0);
            footer_layer.setVisibility(View.VISIBLE);
            toggle_footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.move_up));
            footer_layer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.move_up));
        }
        else
        {
            toggle_footer_icon.setRotation(180);
            footer_layer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.move_down));
            toggle_footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.move_down));
            // The footer stays visible while move_down plays and is set to GONE 198 ms later;
            // setting GONE right away would remove it before the slide is seen. A Handler built
            // with no arguments posts to the current thread's looper, which is the main thread for
            // clicks and page switches.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    footer_layer.setVisibility(View.GONE);
                }
            }, 198);
        }
    }

    @Override
    public void checkUserLogin()
    {
        // Redraws the drawer header from the stored user. When logged in (token length above 0) it
        // shows name and phone, puts both amounts through formatPrice between fixed label and unit
        // text, shows order history and logout, and hides login. Otherwise it hides the info
        // block, order history and logout, leaving only login.
        User user = UserInformation.getUser(context);
        if (user.token.length() > 0)
        {
            user_info_layer.setVisibility(View.VISIBLE);
            user_name.setText(user.name);
            user_phone.setText(user.phoneNumber);
            user_mojoodi.setText("موجودی : " + PublicFunction.formatPrice(user.mojodi) + " ریال");
            user_etebar.setText("اعتبار : " + PublicFunction.formatPrice(user.etebar) + " ریال");
            option_order_history.setVisibility(View.VISIBLE);
            option_login.setVisibility(View.GONE);
            option_logout.setVisibility(View.VISIBLE);
        }
        else
        {
            user_info_layer.setVisibility(View.GONE);
            option_login.setVisibility(View.VISIBLE);
            option_order_history.setVisibility(View.GONE);
            option_logout.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so toggling it does not
     * shift neighbouring views.
     */
    @Override
    public void showProgressBar(boolean show)
    {
        if (show)
        {
            main_progress_bar.setVisibility(View.VISIBLE);
        }
        else
        {
            main_progress_bar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the frame's top padding changes: 77 dp with the header and 0 dp without. The 15 dp
     * bottom padding stays either way. Each value is converted to pixels for the current screen.
     */
    @Override
    public void showheader(boolean show)
    {
        if (show)
        {
            main_frame_layout.setPadding(0, PublicFunction.dpToPx(context, 77),
                    0, PublicFunction.dpToPx(context, 15));
        }
        else
        {
            main_frame_layout.setPadding(0, PublicFunction.dpToPx(context, 0),
                    0, PublicFunction.dpToPx(context, 15));
        }
    }

    /**
     * Central page router. It restores the header padding and then, if switching is allowed, hides
     * the white layer, shows the progress bar and checks page access. On success it resizes the
     * background image, sets the title, background and back mode for the page, creates or reuses
     * the page's fragment and swaps it into main_frame_layout.
     */
    @Override
    public void changeFragment(int page, BannerOption option)
    {
        // Runs even when allow_change_fragment is false, so a fragment that hid the header gets it
        // back whatever happens next.
        showheader(true);
        if (allow_change_fragment)
        {
            white_layer.setVisibility(View.GONE);
            showProgressBar(true);
            // A denied page leaves selected_page and the shown fragment unchanged; the progress
            // bar is hidden again and an access dialog is shown instead.
            if (!PublicFunction.allowAccessToPage(context, page))
            {
                showProgressBar(false);
                new ShowCustomDialog(context,2)
                {
                    @Override
                    public void done()
                    {

                    }

                    @Override
                    public void cancel()
                    {

                    }
                }.setTitle("عدم دسترسی").setMessage("دسترسی به این قسمت مقدور نیست").setDialogShow().show();
            }
            else
            {
                // Every page starts from a 65 dp tall, end-aligned background image; the main menu
                // case then replaces these params with wrap_content in both directions.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, PublicFunction.convertDpToPx(65));
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                main_image_background.setLayoutParams(params);
                // Codes by fragment: 13 main menu, 1 bus, 2 train, 3 hotel, 4 domestic flight, 5
                // international flight, 6 tour, 7 login, 8 order history, 9 about us, 10 contact
                // us, 11 register, 12 forgot password, 14 service, 15 visa, 16 payment, 17 request
                // tour, 18 setting. A code with no case leaves selected_page and the shown
                // fragment as they were.
                switch (page)
                {
                    // The main menu is stored as selected_page 0, which onBackPressed and
                    // backPressAction treat as the place where back finishes the activity.
                    case 13:
                    {
                        header_title.setText("");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"MAIN_MENU_BG",""),
                                main_image_background,false);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params1.addRule(RelativeLayout.ALIGN_PARENT_END);
                        main_image_background.setLayoutParams(params1);
                        white_layer.setVisibility(View.GONE);
                        selected_page = 0;
                        back_press_type = false;
                        // While init_fragment is true, a fresh fragment is made on each visit, so
                        // a page keeps no state between visits. With the flag false, the cached
                        // instance would be shown again.
                        if (main_fragment == null || init_fragment)
                        {
                            main_fragment = MainMenuFragment.newInstance(MainActivity.this);
                        }
                        // replace drops whatever fragment main_frame_layout held. Nothing is added
                        // to the back stack, so back presses are handled by onBackPressed rather
                        // than by the fragment manager.
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, main_fragment).commit();
                        break;
                    }
                    // The booking pages (1 to 6, 14 and 15) receive the BannerOption. Every call
                    // made inside this class passes null, so only interface callers can supply
                    // one.
                    case 1:
                    {
                        header_title.setText("اتوبوس");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"BUS_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 1;
                        if (bus_fragment == null || init_fragment)
                        {
                            bus_fragment = BusMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, bus_fragment).commit();
                        break;
                    }
                    case 2:
                    {
                        header_title.setText("قطار");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"TRAIN_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 2;
                        if (train_fragment == null || init_fragment)
                        {
                            train_fragment = TrainMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, train_fragment).commit();
                        break;
                    }
                    case 3:
                    {
                        header_title.setText("هتل");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"HOTEL_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 3;
                        if (hotel_fragment == null || init_fragment)
                        {
                            hotel_fragment = HotelMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, hotel_fragment).commit();
                        break;
                    }
                    case 4:
                    {
                        header_title.setText("پرواز داخلی");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"FLIGHT_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 4;
                        if (domestic_flight_fragment == null || init_fragment)
                        {
                            domestic_flight_fragment = DomesticFlightMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, domestic_flight_fragment).commit();
                        break;
                    }
                    case 5:
                    {
                        header_title.setText("پرواز خارجی");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"INTERNATIONAL_FLIGHT_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 5;
                        if (international_flight_fragment == null || init_fragment)
                        {
                            international_flight_fragment = InternationalFlightMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, international_flight_fragment).commit();
                        break;
                    }
                    case 6:
                    {
                        header_title.setText("تور");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"TOUR_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 6;
                        if (tour_fragment == null || init_fragment)
                        {
                            tour_fragment = TourMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, tour_fragment).commit();
                        break;
                    }
                    case 7:
                    {
                        header_title.setText("ورود");
                        PublicFunction.showImagePicasso(context,"",
                                main_image_background,true);
                        // Pages 7 to 12 set back_press_type true; the booking, payment, setting
                        // and request tour pages set it false.
                        back_press_type = true;
                        selected_page = 7;
                        if (login_fragment == null || init_fragment)
                        {
                            login_fragment = LoginFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, login_fragment).commit();
                        break;
                    }
                    case 11:
                    {
                        header_title.setText("ثبت نام");
                        PublicFunction.showImagePicasso(context,"",
                                main_image_background,true);
                        back_press_type = true;
                        selected_page = 11;
                        if (register_fragment == null || init_fragment)
                        {
                            register_fragment = RegisterFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, register_fragment).commit();
                        break;
                    }
                    case 12:
                    {
                        header_title.setText("فراموشی رمز عبور");
                        PublicFunction.showImagePicasso(context,"",
                                main_image_background,true);
                        back_press_type = true;
                        selected_page = 12;
                        if (forgot_password_fragment == null || init_fragment)
                        {
                            forgot_password_fragment = ForgotPasswordFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, forgot_password_fragment).commit();
                        break;
                    }
                    case 8:
                    {
                        header_title.setText("تاریخچه سفارشات");
                        PublicFunction.showImagePicasso(context,"",
                                main_image_background,true);
                        back_press_type = true;
                        selected_page = 8;
                        if (order_history_fragment == null || init_fragment)
                        {
                            order_history_fragment = OrderHistoryFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, order_history_fragment).commit();
                        break;
                    }
                    case 9:
                    {
                        header_title.setText("درباره ما");
                        PublicFunction.showImagePicasso(context,"",
                                main_image_background,true);
                        back_press_type = true;
                        selected_page = 9;
                        if (about_us_fragment == null || init_fragment)
                        {
                            about_us_fragment = AboutUsFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, about_us_fragment).commit();
                        break;
                    }
                    case 10:
                    {
                        header_title.setText("تماس با ما");
                        PublicFunction.showImagePicasso(context,"",
                                main_image_background,true);
                        back_press_type = true;
                        selected_page = 10;
                        if (contact_us_fragment == null || init_fragment)
                        {
                            contact_us_fragment = ContactUsFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, contact_us_fragment).commit();
                        break;
                    }
                    case 14:
                    {
                        header_title.setText("خدمات");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"SERVICE_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 14;
                        if (service_fragment == null || init_fragment)
                        {
                            service_fragment = ServiceMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, service_fragment).commit();
                        break;
                    }
                    case 15:
                    {
                        header_title.setText("ویزا");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"VISA_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 15;
                        if (visa_fragment == null || init_fragment)
                        {
                            visa_fragment = VisaMainPageFragment.newInstance(MainActivity.this, option);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, visa_fragment).commit();
                        break;
                    }
                    case 16:
                    {
                        header_title.setText("پرداخت آنلاین");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"ONLINE_PAYMENT_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 16;
                        // The payment and request tour fragments take only the activity, so a
                        // BannerOption passed for pages 16 or 17 is ignored.
                        if (payment_fragment == null || init_fragment)
                        {
                            payment_fragment = PaymentMainPageFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, payment_fragment).commit();
                        break;
                    }
                    case 18:
                    {
                        header_title.setText("تنظیمات");
                        PublicFunction.showImagePicasso(context,"",
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 18;
                        if (setting_fragment == null || init_fragment)
                        {
                            setting_fragment = SettingFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, setting_fragment).commit();
                        break;
                    }
                    case 17:
                    {
                        header_title.setText("درخواست تور");
                        PublicFunction.showImagePicasso(context,
                                MySharedPreferences.get(context,"REQUEST_TOUR_BG",""),
                                main_image_background,true);
                        back_press_type = false;
                        selected_page = 17;
                        if (request_tour_fragment == null || init_fragment)
                        {
                            request_tour_fragment = RequestTourMainPageFragment.newInstance(MainActivity.this);
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, request_tour_fragment).commit();
                        break;
                    }
                }
                // Any page other than the main menu hides the footer: show_footer is forced true
                // so that toggle_footer flips it to false and plays the slide-down. Example:
                // opening page 3 leaves the arrow at 180 degrees and the footer GONE after 198 ms.
                // The main menu leaves the footer in whatever state it had.
                if (selected_page!=0)
                {
                    show_footer = true;
                    toggle_footer();
                }
            }
        }
    }

    /**
     * Fallback back action, also reachable by fragments through the interface. On the main menu it
     * finishes the activity; on any other page it sets back_press_type false and returns to the
     * main menu through page 13.
     */
    @Override
    public void backPressAction()
    {
        if (selected_page == 0)
        {
            finish();
        }
        else
        {
            back_press_type = false;
            changeFragment(13, null);
        }
    }

    @Override
    public void closeApp()
    {
        finish();
    }

    /**
     * Called from onCreate and, through the interface, from elsewhere. When the main menu is
     * current it rebuilds it through changeFragment. Then it shows or hides the online payment and
     * request tour drawer entries according to PublicFunction.allowAccessToPage.
     */
    @Override
    public void refreshAppSetting()
    {
        if (selected_page == 0){changeFragment(13, null);}
        if (PublicFunction.allowAccessToPage(context, 16))
        {
            option_online_payment.setVisibility(View.VISIBLE);
        }
        else
        {
            option_online_payment.setVisibility(View.GONE);
        }
        if (PublicFunction.allowAccessToPage(context, 6))
        {
            option_request_tour.setVisibility(View.VISIBLE);
        }
        else
        {
            option_request_tour.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the screen: it finishes this instance and starts a fresh MainActivity, whose
     * onCreate rereads the language and settings and shows the main menu again.
     */
    @Override
    public void changeSetting()
    {
        finish();
        startActivity(new Intent(context,MainActivity.class));
    }

    /**
     * Passes the screen name to AnalyticsAction together with this activity and its context.
     */
    @Override
    public void googleAnalytics(String screenName)
    {
        AnalyticsAction.setScreenNameManual(activity,context,screenName);
    }

    /**
     * Acts only on the bottom menu's result (code 109) with RESULT_OK. In that case data must be
     * non-null because its "selected" extra is read directly; a missing extra yields 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109 && resultCode == RESULT_OK)
        {
            changeFragment(data.getIntExtra("selected",0),null);
        }
    }

    /**
     * Back order: an open drawer is closed first. Otherwise pages 1 to 6 and 14 to 17 hand the
     * press to their fragment's backPressAction. All other pages (main menu, login, register,
     * forgot password, order history, about, contact, setting) fall through to this activity's
     * backPressAction.
     */
    @Override
    public void onBackPressed()
    {
        if (drawer.isDrawerOpen(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
        }
        else
        {
            switch (selected_page)
            {
                case 1:
                {
                    bus_fragment.backPressAction();
                    break;
                }
                case 2:
                {
                    train_fragment.backPressAction();
                    break;
                }
                case 3:
                {
                    hotel_fragment.backPressAction();
                    break;
                }
                case 4:
                {
                    domestic_flight_fragment.backPressAction();
                    break;
                }
                case 5:
                {
                    international_flight_fragment.backPressAction();
                    break;
                }
                case 6:
                {
                    tour_fragment.backPressAction();
                    break;
                }
                case 14:
                {
                    service_fragment.backPressAction();
                    break;
                }
                case 16:
                {
                    payment_fragment.backPressAction();
                    break;
                }
                case 17:
                {
                    request_tour_fragment.backPressAction();
                    break;
                }
                case 15:
                {
                    visa_fragment.backPressAction();
                    break;
                }
                default:
                {
                    backPressAction();
                }
            }
        }
    }

    /**
     * Receives payment return links when the activity is reused for a new intent. The data string
     * goes only to the fragment of the current page, and only if it contains that page's marker
     * text. The main menu, pages 7 to 12, 17 and 18 have no case and ignore the intent.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Starting from "" and replacing it only with a non-null data string keeps the contains
        // checks below from running on null.
        String data="";
        if (intent.getDataString()!=null)
        {
            data = intent.getDataString();
        }
        switch (selected_page)
        {
            case 1:
            {
                // Example: with the bus page open, a link whose data contains myappbus reaches
                // bus_fragment.paymentAction. The same link arriving while the hotel page is open
                // is dropped, because only the hotel marker is checked there.
                if (data.contains("myappbus"))
                {
                    bus_fragment.paymentAction(data);
                }
                break;
            }
            case 2:
            {
                if (data.contains("myapptrain"))
                {
                    train_fragment.paymentAction(data);
                }
                break;
            }
            case 3:
            {
                if (data.contains("myapphotel"))
                {
                    hotel_fragment.paymentAction(data);
                }
                break;
            }
            case 4:
            {
                if (data.contains("myapp"))
                {
                    domestic_flight_fragment.paymentAction(data);
                }
                break;
            }
            case 5:
            {
                if (data.contains("myappi"))
                {
                    international_flight_fragment.paymentAction(data);
                }
                break;
            }
            case 6:
            {
                if (data.contains("myapptour"))
                {
                    tour_fragment.paymentAction(data);
                }
                break;
            }
            case 14:
            {
                if (data.contains("myappservice"))
                {
                    service_fragment.paymentAction(data);
                }
                break;
            }
            case 16:
            {
                if (data.contains("myapppayment"))
                {
                    payment_fragment.paymentAction(data);
                }
                break;
            }
            case 15:
            {
                if (data.contains("myappvisa"))
                {
                    visa_fragment.paymentAction(data);
                }
                break;
            }
        }
    }
}
