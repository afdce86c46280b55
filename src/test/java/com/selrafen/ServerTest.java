package com.selrafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import saman.zamani.persiandate.PersianDate;
import stubs.server.BookingServer;

/**
 * Runs the stand-in booking server in this JVM and points the app at it, as the start command
 * does; waits for the app's replies on the main looper.
 */
public abstract class ServerTest {

    protected static BookingServer server;

    @BeforeClass
    public static void startServer() {
        server = BookingServer.start();
        System.setProperty("tourgardan.base_url", server.baseUrl());
    }

    /** Creates the manifest's content providers (Firebase's start among them), as the system does at a process start. */
    @Before
    public void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * Picasso fetches the stand-in's pictures only: the logos the app asks of the fixed hosts it
     * names are not fetched (Picasso shows its error picture).
     */
    @Before
    public void noFixedHosts() {
        Context app = RuntimeEnvironment.getApplication();
        Downloader local = new UrlConnectionDownloader(app);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(app).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int policy) throws IOException {
                if (!"127.0.0.1".equals(uri.getHost())) {
                    throw new IOException("not fetched here: " + uri.getHost());
                }
                return local.load(uri, policy);
            }

            @Override
            public void shutdown() {
            }
        }).build());
    }

    /** The activities startApp started, closed at the test's end. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Closes the app at the test's end as the system does: its toast dialogs, which it closes from
     * a timer thread, and its activities, whose pages then stop their countdowns and status checks.
     * Left open, they would reach the next test's looper.
     */
    @After
    public void closeApp() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (ActivityController<? extends Activity> activity : started) {
            activity.pause().stop().destroy();
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("tourgardan.base_url");
    }

    /** Starts the app from its launcher activity as the host does and lets the splash pass; returns the next screen. */
    protected static Activity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash_activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        started.add(splash_activity);
        Activity splash = splash_activity.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<? extends Activity> main_activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        started.add(main_activity);
        Activity main = main_activity.get();
        // the site's settings (the services' switches) have come, as a user sees them before choosing
        waitUntil(() -> !MySharedPreferences.get(app, "ACTIVEOP", "").isEmpty());
        return main;
    }

    /** Turns the screen: the system builds that activity of the app again; returns the new one. */
    protected static Activity turn(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller.recreate().get();
            }
        }
        throw new AssertionError("not started by startApp");
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds (a loaded machine is slow). */
    protected static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 30_000);
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** As above, for at most ms milliseconds; a condition that never holds just waits that long. */
    protected static void waitUntil(BooleanSupplier condition, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's main activity, in the tests that follow a booking flow. */
    protected FragmentActivity main;

    /** The view of the booking step that fragment class shows, in main. */
    protected View page(Class<? extends Fragment> step) {
        return page(main, step);
    }

    /** The step the booking pager in main's frame shows. */
    protected int step() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
        return ((ViewPager) host.getView().findViewById(com.selrafen.common_context.R.id.view_pager)).getCurrentItem();
    }

    /** The view of the booking step that fragment class shows in the page open in main's frame. */
    protected static View page(FragmentActivity main, Class<? extends Fragment> step) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (step.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** A click on the view, which must take it, then 300 ms of the main looper. */
    protected static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Types text into the edit box of the form field with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(com.selrafen.common_context.R.id.edit_text)).setText(text);
    }

    /** The text of the view found by the ids in turn. */
    protected static String text(View view, int... ids) {
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    /** The text of the activity's view with that id; "" when there is none. */
    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The message of the dialog shown last; "" for none or one without a message. */
    protected static String dialog_message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(com.selrafen.common_context.R.id.text_message);
        return message == null ? "" : message.getText().toString();
    }

    /** A finger's tap on the row at position, as the list's touch listeners see it. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The day's cell of the month the calendar shows, once its move to that month is drawn. */
    protected static View day_cell(Dialog calendar, int day) {
        ViewPager pager = calendar.findViewById(com.selrafen.common_context.R.id.pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView month = (RecyclerView) pager.getChildAt(i);
            if (month.getLeft() == pager.getScrollX()) {
                for (int cell = 7; cell < month.getChildCount(); cell++) {
                    TextView item = month.getChildAt(cell).findViewById(com.selrafen.common_context.R.id.show_item);
                    if (item.getText().toString().equals(String.valueOf(day))) {
                        return item;
                    }
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Picks the day that many days from today in the calendar of that date field. */
    protected static void pick_date(Activity activity, int field, int days) {
        tap(activity, field);
        Dialog calendar = ShadowDialog.getLatestDialog();
        // it opens on the field's date, which may be in another month: from today's month
        tap(calendar.findViewById(com.selrafen.common_context.R.id.go_today));
        if (jalali(days).getShMonth() != jalali(0).getShMonth()) {
            tap(calendar.findViewById(com.selrafen.common_context.R.id.next));
        }
        tap(day_cell(calendar, jalali(days).getShDay()));
    }

    /** The Jalali date that many days from today, at noon. */
    protected static PersianDate jalali(int days) {
        return new PersianDate(LocalDate.now().plusDays(days).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
}
