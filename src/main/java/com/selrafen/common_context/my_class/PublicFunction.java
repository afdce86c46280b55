/*
 * Static helpers for the app's screens, holding no state of their own: they start system intents
 * for dialing, email, browsing and sharing, format phone numbers, prices, digits and timer values,
 * read feature and notification switches from shared preferences, convert dp to pixels, load
 * images with Picasso, download a bitmap and switch the resource locale. A few build on each
 * other, as Call_Dial and showImagePicasso use isNullOrEmpty and showImagePicasso uses
 * convertDpToPx.
 */
package com.selrafen.common_context.my_class;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused", "StringConcatenationInLoop"})
public class PublicFunction {

    // Whole seconds since the Unix epoch; integer division drops the milliseconds, so 12345999 ms
    // gives 12345.
    public static Long localTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }

    // Changes the configuration of this context's Resources in place, so resources looked up
    // afterwards use the new locale while text already on screen keeps its language; the code is
    // lowercased first, and a null code throws.
    @SuppressWarnings("deprecation")
    public static void set_local_lang(Context context, String lang_code) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang_code.toLowerCase()));
        res.updateConfiguration(conf, dm);
    }

    public static boolean isNullOrEmpty(String instance) {
        return instance == null || instance.length() == 0;
    }

    // Opens the dialer with the number filled in rather than placing the call; a null or empty
    // number does nothing.
    @SuppressWarnings("UnusedParameters")
    public static void Call_Dial(Context ctx, String Phone_number, int mode) {
        if (!isNullOrEmpty(Phone_number) && Phone_number.length() > 0) {
            Uri uri = Uri.parse("tel:" + Phone_number);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            ctx.startActivity(intent);
        }
    }

    // Any exception from building or starting the chooser is caught and reported with a fixed
    // error toast instead of propagating.
    public static void OpenEmail(Context ctx, String mail_address) {
        try {
            Intent Email_intent = new Intent(android.content.Intent.ACTION_SEND);
            Email_intent.setType("plain/text");
            Email_intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail_address});
            ctx.startActivity(Intent.createChooser(Email_intent, "ارسال ایمیل..."));
        } catch (Exception ex) {
            Toast.makeText(ctx, "خطا در اجرای عملیات", Toast.LENGTH_LONG).show();
        }
    }

    // Any exception, such as from a null url or no app able to view the address, is caught and
    // shown as the same error toast as OpenEmail.
    public static void OpenUrl(Context ctx, String url) {
        try {

            Intent Intenet_url_intnt = new Intent();
            Intenet_url_intnt.setAction(android.content.Intent.ACTION_VIEW);
            Uri UrlTOgoWeb = Uri.parse(url);
            Intenet_url_intnt.setData(UrlTOgoWeb);
            ctx.startActivity(Intenet_url_intnt);
        } catch (Exception ex) {
            Toast.makeText(ctx, "خطا در اجرای عملیات", Toast.LENGTH_LONG).show();
        }

    }

    // Inserts dashes after the fourth and seventh characters of a number of 11 or more characters,
    // so 09121234567 becomes 0912-123-4567; characters after the eleventh are dropped, shorter
    // input is returned unchanged and null throws.
    public static String TellStyle(String number) {
        String text = number;
        if (text.length() >= 11) {
            text = text.substring(0, 4) + "-" + text.substring(4, 7) + "-" + text.substring(7, 11);
        }
        return text;
    }

    // The pattern groups thousands and shows no fraction, so 1234567.8 gives 1,234,568 and 2.5
    // gives 2 under DecimalFormat's default half-even rounding; the separator follows the default
    // locale.
    public static String formatPrice(double price) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(price);
    }

    public static void sharing(Context ctx, String share_subject, String share_text, String chooser_title, String suffix_text) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_text);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, share_subject);
        sharingIntent.setType("*/*");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(Intent.createChooser(sharingIntent, chooser_title));
    }

    // Blocking download: on the main thread Android's network check throws and this method returns
    // null, and null also comes back on any other failure or when the data does not decode to an
    // image.
    public static Bitmap GetBitmapFromUrl(String value) {
        URL url;
        try {
            url = new URL(value);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Returns the empty string when the package lookup fails, otherwise whatever versionName
    // holds.
    public static String GetVersionName(Context c) {
        PackageManager manager = c.getPackageManager();
        PackageInfo info;
        String version = "";
        try {
            info = manager.getPackageInfo(c.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;

    }

    // Returns the decimal digit at 1-based position part counted from the right of the absolute
    // value; the 15 leading zeros make positions past the number give "0", so for 1234 part 1
    // gives "4", part 3 gives "2" and part 6 gives "0", and a part beyond the padded length also
    // gives "0". Part must be at least 1, since 0 puts the end index past the length and substring
    // throws.
    public static String partIntToString(Integer value, int part) {
        String value_S = ("000000000000000" + Math.abs(value));

        if (part > value_S.length()) {
            return "0";
        } else {
            int part1 = value_S.length() - part;
            int part2 = part1 + 1;
            return value_S.substring(part1, part2);
        }
    }

    // Packs a second count into an integer read as minutes then two-digit seconds: 125 gives 2 and
    // 5, joined as 205; 600 gives 1000, and 59 gives the string 059, parsed as 59. Minutes are not
    // folded into hours, so 3725 gives 6205; the sign is dropped, and inputs whose joined digits
    // pass the int range make Integer.valueOf throw NumberFormatException.
    public static Integer convertTimerToInt(Integer Value) {
        Integer time1 = 0;
        Value = Math.abs(Value);
        Integer time = ((Value / 60));
        int time3 = (Value - (time * 60));
        if (time3 < 10) {
            time1 = Integer.valueOf(time + "0" + time3);
        } else {
            time1 = Integer.valueOf(time + "" + time3);
        }
        return time1;
    }

    // Gates a page by a stored flag that must equal "1"; for most pages a missing flag reads as
    // the empty default and denies access.
    public static boolean allowAccessToPage(Context ctx, int pageNum) {
        switch (pageNum) {
            case 1: // Bus
                if (MySharedPreferences.get(ctx,"ACTIVEBU", "").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 2: // Train
                if (MySharedPreferences.get(ctx,"ACTIVETA", "").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 3: // DomesticHotel
                // Hotel and domestic flight default to "1", so they are allowed until a stored
                // value says otherwise.
                if (MySharedPreferences.get(ctx,"ACTIVEDH", "1").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 4: // FlightDomestic
                if (MySharedPreferences.get(ctx,"ACTIVEDF", "1").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 5: // InternationalFlight
                if (MySharedPreferences.get(ctx,"ACTIVEIF", "").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 6: // Tour
                if (MySharedPreferences.get(ctx,"ACTIVETO", "").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            // Pages 7 to 13 and 18 are always allowed, with no stored flag.
            case 7:
                return true;
            case 8:
                return true;
            case 9:
                return true;
            case 10:
                return true;
            case 11:
                return true;
            case 12:
                return true;
            case 13:
                return true;
            case 14: // Service
                if (MySharedPreferences.get(ctx,"ACTIVESR", "").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 15: //VISA
                if (MySharedPreferences.get(ctx,"ACTIVEVISA", "").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 16: // OnlinePayment
                if (MySharedPreferences.get(ctx,"ACTIVEOP", "").equals("1")) {
                    return true;
                } else {
                    return false;
                }
            case 17: // Tour
                // Uses the same flag as page 6, so both pages switch together.
                if (MySharedPreferences.get(ctx,"ACTIVETO", "").equals("1"))
                    return true;
                else
                    return false;
            case 18:
                return true;
        }
        // Any number without a case, such as 0 or 19, is denied.
        return false;
    }

    // Each switch defaults to true when nothing is stored, so notifications stay on until turned
    // off; numbers without a case, including 7 to 13, always allow them, whereas allowAccessToPage
    // denies numbers it does not list.
    public static boolean allowNotification(Context ctx, int pageNum) {
        switch (pageNum) {
            case 1: // Bus
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_BUS", true)) {
                    return false;
                } else {
                    return true;
                }
            case 2: // Train
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_TRAIN", true)) {
                    return false;
                } else {
                    return true;
                }
            case 3: // DomesticHotel
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_DOMESTIC_HOTEL", true)) {
                    return false;
                } else {
                    return true;
                }
            case 4: // FlightDomestic
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_DOMESTIC_FLIGHT", true)) {
                    return false;
                } else {
                    return true;
                }
            case 5: // InternationalFlight
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_INTERNATIONAL_FLIGHT", true)) {
                    return false;
                } else {
                    return true;
                }
            case 6: // Tour
            // Pages 6 and 17 share the tour switch.
            case 17: // Tour
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_TOUR", true)) {
                    return false;
                } else {
                    return true;
                }
            case 14: // Service
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_SERVICE", true)) {
                    return false;
                } else {
                    return true;
                }
            case 15: //VISA
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_VISA", true)) {
                    return false;
                } else {
                    return true;
                }
            case 16: // OnlinePayment
                if (!MySharedPreferences.get(ctx,"ALLOW_NOTIFICATION_ONLINE_PAYMENT", true)) {
                    return false;
                } else {
                    return true;
                }
            default:
                return true;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before the cast to round to the nearest pixel with this context's display
        // metrics: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int convertDpToPx(int dp) {
        // Uses the system display metrics instead of a context and truncates: 25 dp at density
        // 2.625 is 65.625, giving 65.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void showImagePicasso(Context ctx, String urlImage, ImageView imageView, boolean withPadding) {
        // A null or empty url is replaced by a non-empty string before loading, because Picasso
        // rejects an empty path with an exception.
        if (isNullOrEmpty(urlImage)) {
            urlImage = "no image";
        }
        // Only the end padding varies, 25 dp or none; start, top and bottom are reset to 0 on each
        // call.
        imageView.setPaddingRelative(0, 0, withPadding ? convertDpToPx(25) : 0, 0);

        Picasso.with(ctx).load(urlImage).into(imageView);
    }

    // Maps Arabic-Indic digits U+0660 to U+0669 and Persian digits U+06F0 to U+06F9 onto ASCII 0
    // to 9, one character for one, leaving everything else as is; for U+06F5, subtracting 0x06F0
    // and adding '0' gives '5'.
    public static String persianToEnglish(String text) {
        char[] chars = new char[text.length()];
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i);
            if (c >= 0x0660 && c <= 0x0669) {
                c -= 0x0660 - '0';
            } else if (c >= 0x06f0 && c <= 0x06F9) {
                c -= 0x06f0 - '0';
            }
            chars[i] = (char) c;
        }
        return new String(chars);
    }

}
