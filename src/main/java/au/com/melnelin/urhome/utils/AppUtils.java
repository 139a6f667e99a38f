package au.com.melnelin.urhome.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import au.com.melnelin.urhome.App;

import com.melnelin.analytics.ConfiguredAppTracker;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: analytics events, price formatting, dates, sizes and sharing.
 */
public class AppUtils {

    private static ConfiguredAppTracker configuredTracker;

    /**
     * Sends the event through the app's analytics tracker, configuring the tracker on first use
     * so events carry the app/version/device prefix.
     */
    public static void track(String event) {
        ConfiguredAppTracker tracker = App.getDevAnalyticsTracker();
        if (tracker != configuredTracker) {
            tracker.configureTracker();
            configuredTracker = tracker;
        }
        tracker.track(event);
    }

    /**
     * Whole dollars with grouping, e.g. "$650,000".
     */
    public static NumberFormat getCurrencyInstance() {
        return new DecimalFormat("$#,##0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static String getFormattedPrice(BigDecimal price) {
        return getCurrencyInstance().format(price);
    }

    public static String getFormattedPrice(long price) {
        return getCurrencyInstance().format(price);
    }

    /**
     * Reads an amount typed or formatted as a price: "$" and "," are dropped; empty or
     * unreadable text gives zero.
     */
    public static BigDecimal getBigDecimal(String price) {
        if (price == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(price.replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static int covertDp2Px(int dp) {
        return (int) (dp * App.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * "" for a null date.
     */
    public static String getStringOf(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads the date part of an xsd:date or xsd:dateTime ("2015-03-20", "2015-03-20T10:00:00");
     * null for null or unreadable text.
     */
    public static Date getDateFromXMLString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static Date getNowDateTime() {
        return new Date();
    }

    /**
     * The current time as the number yyyyMMddHHmmss, so a difference of 1000000 is a day.
     */
    public static long getDateForUpdate() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
    }

    /**
     * "HOUSE" gives "House".
     */
    public static String getFirstLetterCapitalString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1).toLowerCase(Locale.US);
    }

    public static void shareFile(Context context, String path, String mimeType) {
        shareFile(context, path, mimeType, null);
    }

    /**
     * Shares a file written under the sharing folder through the app's FileProvider.
     */
    public static void shareFile(Context context, String path, String mimeType, String subject) {
        Uri uri = FileProvider.getUriForFile(context, "au.com.melnelin.urhome.fileprovider", new File(path));
        share(context, mimeType, uri, subject);
    }

    /**
     * Opens the system chooser to send the content, with read access granted to the receiver.
     */
    public static void share(Context context, String mimeType, Uri uri, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * The last path segment without its extension, e.g. ".../ub_123.jpeg" gives "ub_123".
     */
    public static String filenameWithoutExtension(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
