package com.selrafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The start command (README): starts the stand-in server, then the app from its launcher activity
 * as the host does, lets the splash pass and prints what the main screen shows. Not one of the
 * tests; surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class StartApp extends ServerTest {

    /**
     * Runs the app the way the launcher does and prints the main screen, then the opened drawer,
     * as plain text.
     */
    @Test
    public void start() throws Exception {
        Activity main = startApp();
        // The condition never holds, so the wait only spends its 3000 ms, giving the splash time
        // to hand over to the main screen.
        waitUntil(() -> false, 3000);
        System.out.println("== " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
        // the drawer, opened without its slide (nothing draws frames here)
        DrawerLayout drawer = find(main.getWindow().getDecorView(), DrawerLayout.class);
        drawer.openDrawer(GravityCompat.START, false);
        // Runs the work the open posted so the drawer is laid out and shown before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== drawer");
        // Child 0 is the main content; the drawer's own view is the second child.
        print(drawer.getChildAt(1));
    }

    /**
     * Depth-first in child order, the view itself before its children; returns the first match, or
     * null when none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean clickable(View view) {
        // Checks the view and at most two ancestors, so a text inside a clickable row still prints
        // as a button. The walk stops when the parent is not a View, as at the root.
        for (int up = 0; up < 3 && view != null; up++, view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) {
                return true;
            }
        }
        return false;
    }

    /** The texts and buttons that are shown, in the order of the view tree. */
    static void print(View view) {
        // isShown is false when any ancestor is hidden too; returning here skips the whole hidden
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean button = view instanceof Button || clickable(view);
            System.out.println((button ? "[" : "") + ((TextView) view).getText() + (button ? "]" : ""));
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
